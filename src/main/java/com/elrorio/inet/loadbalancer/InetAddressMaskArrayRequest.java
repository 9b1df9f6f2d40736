/*
 * Passes an array of InetAddressMask values to a InetAddressMaskArrayRequestHandler. The array
 * reference is fixed at construction. getMasks returns that stored array itself, so a handler or
 * caller that writes into it changes what the request holds.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class InetAddressMaskArrayRequest implements Request<InetAddressMaskArrayRequestHandler> {

    private final InetAddressMask[] masks;

    public InetAddressMaskArrayRequest(InetAddressMask[] masks) {
        Assert.notNull(masks);
        this.masks = masks;
    }

    public InetAddressMask[] getMasks() {
        return masks;
    }

    @Override
    public boolean accept(InetAddressMaskArrayRequestHandler handler, EventContext context) throws RequestException {
        try {
            // The handler's boolean goes straight back to the caller of accept.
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
