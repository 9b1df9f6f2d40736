/*
 * Collects a GuiDescriptor from the GuiDescriptorRequestHandler that accept is given. The request
 * starts with no descriptor, and the handler may set one. The caller reads it back with
 * getDescriptor, which returns null until a descriptor is set.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class GuiDescriptorRequest implements Request<GuiDescriptorRequestHandler> {

    private GuiDescriptor descriptor;

    public GuiDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(GuiDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public boolean accept(GuiDescriptorRequestHandler handler, EventContext context) throws RequestException {
        try {
            // Wrapping every handler exception in RequestException keeps accept's throws clause
            // down to that one type.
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
