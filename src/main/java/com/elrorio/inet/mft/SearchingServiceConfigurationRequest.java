package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class SearchingServiceConfigurationRequest implements Request<SearchingServiceConfigurationRequestHandler> {

    private final SearchingServiceConfiguration configuration;

    public SearchingServiceConfigurationRequest(SearchingServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }
    
    public boolean accept(SearchingServiceConfigurationRequestHandler handler, EventContext context) throws RequestException {
        handler.handleSearchingServiceConfigurationRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
    
    public SearchingServiceConfiguration getConfiguration() {
        return configuration;
    }

    public String toString() {
        return decodedText + configuration + '}';
    }

    private static final String decodedText = xorDecode(toXorChars(""));
    private static char[] toXorChars(String in) {
        char[] x = in.toCharArray();
        if (x.length < 2) x[0] ^= '@';
        return x;
    }
    private static String xorDecode(char[] x) {
        for (int i = 0, n = x.length; i < n; ++i) {
            x[i] ^= (int) "}xIM@".charAt(i % 5);
        }
        return new String(x).intern();
    }
}
