/*
 * Carries a strategy descriptor, a timeout and a label to a
 * ConnectionStrategyInstanceRequestHandler, and holds the ConnectionStrategy that setStrategy
 * stores. The descriptor, timeout and label are fixed at construction. getStrategy returns null
 * until setStrategy has been called, whether by the handler inside accept or by any other caller.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ConnectionStrategyInstanceRequest implements Request<ConnectionStrategyInstanceRequestHandler> {

    private final ConnectionStrategyDescriptor descriptor;
    private final long timeout;
    private final String label;
    /**
     * Only mutable field; it stays null until setStrategy runs, and each later call replaces the
     * stored strategy.
     */
    private ConnectionStrategy strategy;

    public ConnectionStrategyInstanceRequest(ConnectionStrategyDescriptor descriptor, long timeout, String label) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        this.timeout = timeout;
        Assert.notNull(label);
        this.label = label;
    }

    public ConnectionStrategyDescriptor getDescriptor() {
        return descriptor;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getLabel() {
        return label;
    }

    public ConnectionStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(ConnectionStrategy strategy) {
        Assert.notNull(strategy);
        this.strategy = strategy;
    }

    @Override
    public boolean accept(ConnectionStrategyInstanceRequestHandler handler, EventContext context) throws RequestException {
        // Any exception from the handler is wrapped in a RequestException built with this request,
        // and the handler's boolean is returned unchanged.
        try {
            return handler.handle(this, context);
        } catch (Exception e) {
            throw new RequestException(this, e);
        }
    }

    @Override
    public void onNotHandled() throws RequestException {
        // Having no handler at all is treated as an error, signalled with
        // RequestNotHandledException.
        throw new RequestNotHandledException(this);
    }
}
