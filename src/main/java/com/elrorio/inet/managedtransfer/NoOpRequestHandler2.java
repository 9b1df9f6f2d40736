package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NoOpRequestHandler2 extends Request.RequestHandler {

    void handle(NoOpRequest2 noOpRequest2, EventContext ctx) throws Request.RequestException;
}
