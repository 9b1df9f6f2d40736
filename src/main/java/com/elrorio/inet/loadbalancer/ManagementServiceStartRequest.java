/*
 * Carries a fixed ManagementServiceDescriptor to a ConfigRequestHandler, and accept calls that
 * handler's handle overload for this type. Unlike ManagementServiceDescriptorRequest, the
 * descriptor is supplied up front and no result is stored on the request.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ManagementServiceStartRequest implements Request<ConfigRequestHandler> {

    private final ManagementServiceDescriptor descriptor;

    public ManagementServiceStartRequest(ManagementServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public ManagementServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public boolean accept(ConfigRequestHandler handler, EventContext context) throws RequestException {
        try {
            return handler.handle(this, context);
        } catch (Exception e) {
            throw new RequestException(this, e);
        }
    }

    @Override
    public void onNotHandled() throws RequestException {
        // Having no handler is an error: RequestNotHandledException is thrown for this request.
        throw new RequestNotHandledException(this);
    }
}
