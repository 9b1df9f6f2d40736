package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface EmailServiceConfigRequestHandler extends Request.RequestHandler {

    void visit(EmailServiceConfigRequest request, EventContext ctx) throws Request.RequestException;
}
