/*
 * Sends a ConnectionStrategyDescriptor to a ConnectionStrategyRequestHandler and holds
 * StrategySettings that the handler may attach with setSettings. The descriptor is fixed at
 * construction. The settings start as null and stay null until setSettings is called.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ConnectionStrategyRequest implements Request<ConnectionStrategyRequestHandler> {

    private final ConnectionStrategyDescriptor descriptor;
    private StrategySettings settings;

    public ConnectionStrategyRequest(ConnectionStrategyDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public ConnectionStrategyDescriptor getDescriptor() {
        return descriptor;
    }

    public StrategySettings getSettings() {
        return settings;
    }

    public void setSettings(StrategySettings settings) {
        Assert.notNull(settings);
        this.settings = settings;
    }

    @Override
    public boolean accept(ConnectionStrategyRequestHandler handler, EventContext context) throws RequestException {
        try {
            // Handler failures of any Exception type reach the caller only as a RequestException
            // built with this request.
            return handler.handle(this, context);
        } catch (Exception e) {
            throw new RequestException(this, e);
        }
    }

    @Override
    public void onNotHandled() throws RequestException {
        // A request that no handler takes raises RequestNotHandledException instead of being
        // silently dropped.
        throw new RequestNotHandledException(this);
    }
}
