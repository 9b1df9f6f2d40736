package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class LogServiceRequest implements Request<LogServiceRequestHandler> {
    private final LogServiceDescriptor descriptor;
    private LogStore callback;

    public LogServiceRequest(LogServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public LogServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public LogStore getCallback() {
        return callback;
    }

    public void setCallback(LogStore callback) {
        Assert.notNull(callback);
        this.callback = callback;
    }

    public boolean accept(LogServiceRequestHandler handler, EventContext ctx) throws RequestException {
        try {
            return handler.handle(this, ctx);
        } catch (Exception e) {
            throw new RequestException(this, e);
        }
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
