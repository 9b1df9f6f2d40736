package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NoOpRequest implements Request<NoOpRequestHandler> {

    public boolean accept(NoOpRequestHandler handler, EventContext ctx) throws RequestException {
        handler.visit(this, ctx);
        return false;
    }

    public void onNotHandled() throws RequestException {
    }
}
