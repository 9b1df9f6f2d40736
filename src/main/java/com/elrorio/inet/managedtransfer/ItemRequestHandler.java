package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ItemRequestHandler extends Request.RequestHandler {

    void visit(WebConfigurationRequest request, EventContext ctx) throws Request.RequestException;
}
