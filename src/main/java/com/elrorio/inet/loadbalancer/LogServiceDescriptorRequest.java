/*
 * Delivers a LogServiceDescriptor, fixed at construction, to a LogServiceDescriptorRequestHandler.
 * accept returns the handler's boolean and turns any thrown exception into a RequestException for
 * this request. onNotHandled makes the absence of a handler an error.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class LogServiceDescriptorRequest implements Request<LogServiceDescriptorRequestHandler> {

    /**
     * Checked with Assert.notNull in the constructor and final from then on.
     */
    private final LogServiceDescriptor descriptor;

    public LogServiceDescriptorRequest(LogServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public LogServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public boolean accept(LogServiceDescriptorRequestHandler handler, EventContext context) throws RequestException {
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
