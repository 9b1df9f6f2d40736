/*
 * Wraps a Keys object fixed at construction and hands it to a KeysRequestHandler through accept.
 * Any handler exception comes back as RequestException, and a request no handler takes throws
 * RequestNotHandledException.
 */
package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class KeysRequest implements Request<KeysRequestHandler> {

    /**
     * Final, so the Keys reference cannot be swapped after construction.
     */
    private final Keys keys;

    public KeysRequest(Keys keys) {
        Assert.notNull(keys);
        this.keys = keys;
    }

    public Keys getKeys() {
        return keys;
    }

    @Override
    public boolean accept(KeysRequestHandler handler, EventContext context) throws RequestException {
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
