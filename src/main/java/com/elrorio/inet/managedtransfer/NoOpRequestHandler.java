package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NoOpRequestHandler extends Request.RequestHandler {

    void visit(NoOpRequest request, EventContext ctx) throws Request.RequestException;
}
