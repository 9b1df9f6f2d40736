/*
 * Delivers a fixed HttpConfiguration to a HttpConfigurationRequestHandler. Unlike
 * HttpConfigurationUpdateRequest, the configuration is given to the constructor and cannot be
 * changed afterwards.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class HttpConfigurationRequest implements Request<HttpConfigurationRequestHandler> {

    /**
     * Final, and checked with Assert.notNull in the constructor, so every getConfiguration call
     * returns the same object for the request's lifetime.
     */
    private final HttpConfiguration configuration;

    public HttpConfigurationRequest(HttpConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public HttpConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public boolean accept(HttpConfigurationRequestHandler handler, EventContext context) throws RequestException {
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
