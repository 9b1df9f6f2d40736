package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class SearchingConfigurationRequest implements Request<IndexingServiceListener> {
    private SearchingServiceConfiguration configuration;

    private static final String string = decode(toXorChars(""));

    @Override
    public boolean accept(IndexingServiceListener hnd, EventContext context) throws RequestException {
        return hnd.handle(this, context);
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public SearchingServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(SearchingServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return string + configuration + '}';
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char)(charArray[0] ^ 8);
        }
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            charArray[i] = (char)(charArray[i] ^ (i % 5 == 0 ? 78 : i % 5 == 1 ? 102 : i % 5 == 2 ? 36 : i % 5 == 3 ? 103 : 8));
        }
        return new String(charArray).intern();
    }
}
