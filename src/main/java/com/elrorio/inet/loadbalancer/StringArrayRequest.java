package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class StringArrayRequest implements Request<StringArrayRequestHandler> {
    private final String[] names;

    public StringArrayRequest(String[] names) {
        Assert.notNull(names);
        this.names = names;
    }

    public String[] getNames() {
        return names;
    }

    public boolean accept(StringArrayRequestHandler handler, EventContext ctx) throws RequestException {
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
