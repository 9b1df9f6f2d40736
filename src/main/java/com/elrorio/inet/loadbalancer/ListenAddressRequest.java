package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;
import com.elrorio.util.net.TransportAddress;

public class ListenAddressRequest implements Request<ListenAddressRequestHandler> {
    private final TransportAddress address;

    public ListenAddressRequest(TransportAddress address) {
        Assert.notNull(address);
        this.address = address;
    }

    public TransportAddress getAddress() {
        return address;
    }

    public boolean accept(ListenAddressRequestHandler handler, EventContext ctx) throws RequestException {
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
