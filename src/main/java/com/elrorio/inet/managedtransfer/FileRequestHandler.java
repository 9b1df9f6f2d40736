package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FileRequestHandler extends Request.RequestHandler {

    void visit(EmptyRequest request, EventContext ctx) throws Request.RequestException;
}
