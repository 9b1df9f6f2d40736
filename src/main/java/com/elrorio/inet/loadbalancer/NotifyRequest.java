package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;

public class NotifyRequest implements Request<NotifyRequestHandler> {
    public boolean accept(NotifyRequestHandler handler, EventContext ctx) throws RequestException {
        try {
            handler.handle(this, ctx);
        } catch (Exception e) {
            throw new RequestException(this, e);
        }

        return false;
    }

    public void onNotHandled() {
    }
}
