package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class NameRequest implements Request<NameRequestHandler> {
    private final String name;

    public NameRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean accept(NameRequestHandler handler, EventContext ctx) throws RequestException {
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
