/*
 * Creates an empty request that accept hands to a FtpConfigurationLookupRequestHandler. That
 * handler can store an FtpConfiguration with setConfiguration. getConfiguration returns null if
 * nothing was stored.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class FtpConfigurationLookupRequest implements Request<FtpConfigurationLookupRequestHandler> {

    private FtpConfiguration configuration;

    public FtpConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(FtpConfiguration configuration) {
        // The value is passed through Assert.notNull before it overwrites any earlier value, so a
        // second call replaces the first.
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public boolean accept(FtpConfigurationLookupRequestHandler handler, EventContext context) throws RequestException {
        try {
            return handler.handle(this, context);
        } catch (Exception e) {
            throw new RequestException(this, e);
        }
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
