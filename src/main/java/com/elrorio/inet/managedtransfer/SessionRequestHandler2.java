package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SessionRequestHandler2 extends Request.RequestHandler {

    void visit(FailoverSyncStateRequest request, EventContext ctx) throws Request.RequestException;
}
