/*
 * Starts empty and lets a ManagementServiceDescriptorRequestHandler attach a
 * ManagementServiceDescriptor with setDescriptor. The caller reads it back with getDescriptor,
 * which returns null if no descriptor was set.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ManagementServiceDescriptorRequest implements Request<ManagementServiceDescriptorRequestHandler> {

    private ManagementServiceDescriptor descriptor;

    public ManagementServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ManagementServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public boolean accept(ManagementServiceDescriptorRequestHandler handler, EventContext context) throws RequestException {
        try {
            // Exceptions from the handler reach the caller only as RequestException, while a true
            // or false result passes through as is.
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
