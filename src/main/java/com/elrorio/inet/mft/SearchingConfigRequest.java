package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class SearchingConfigRequest implements Request<SearchingConfigRequestHandler> {

    private SearchingServiceConfiguration configuration;

    public boolean accept(SearchingConfigRequestHandler searchingConfigRequestHandler, EventContext eventContext) throws RequestException {
        searchingConfigRequestHandler.handle(this, eventContext);
        return true;
    }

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
        return text + configuration + '}';
    }
    private static final String text = xorDecode(toXorChars(""));

    private static char[] toXorChars(String target) {
        char[] chrs = target.toCharArray();
        if (chrs.length < 2)
            chrs[0] ^= 105;
        return chrs;
    }

    private static String xorDecode(char[] chrs) {
        for (int i = 0, chrsLength = chrs.length; i < chrsLength; i++)
            chrs[i] ^= (char) (i % 5 == 0 ? 69 : (i % 5 == 1 ? 123 : (i % 5 == 2 ? 106 : (i % 5 == 3 ? 125 : 105))));
        return new String(chrs).intern();
    }
}
