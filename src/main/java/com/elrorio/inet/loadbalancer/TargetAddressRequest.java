package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;
import com.elrorio.util.net.TransportAddress;

public class TargetAddressRequest implements Request<TargetAddressRequestHandler> {
    private final TransportAddress address;

    public TargetAddressRequest(TransportAddress addr) {
        Assert.notNull(addr);
        address = addr;
    }

    public TransportAddress getAddress() {
        return address;
    }

    public boolean accept(TargetAddressRequestHandler handler, EventContext ctx) throws RequestException {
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
