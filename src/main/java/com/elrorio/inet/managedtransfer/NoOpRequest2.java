package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NoOpRequest2 implements Request<NoOpRequestHandler2> {

    public boolean accept(NoOpRequestHandler2 handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {
    }
}
