package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ResourceRequestHandler extends Request.RequestHandler {

    void visit(ResourceRequest2 request, EventContext ctx) throws Request.RequestException;
}
