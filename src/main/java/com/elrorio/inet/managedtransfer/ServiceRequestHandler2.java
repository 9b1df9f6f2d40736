package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceRequestHandler2 extends Request.RequestHandler {

    void visit(LogRecordRequest request, EventContext ctx) throws Request.RequestException;
}
