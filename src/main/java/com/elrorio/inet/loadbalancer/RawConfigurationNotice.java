/*
 * Delivers a fixed RawConfiguration to a RawConfigurationNoticeHandler. Unlike every other request
 * here, accept catches nothing. The handler can declare only RequestException, which reaches the
 * caller unchanged.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class RawConfigurationNotice implements Request<RawConfigurationNoticeHandler> {

    private final RawConfiguration configuration;

    public RawConfigurationNotice(RawConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public RawConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public boolean accept(RawConfigurationNoticeHandler handler, EventContext context) throws RequestException {
        // No try block is needed, because handle declares only RequestException and accept
        // declares it too.
        return handler.handle(this, context);
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
