package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TemplateRequestHandler extends Request.RequestHandler {

    void handle(TemplateRequest req, EventContext ctx) throws Request.RequestException;
}
