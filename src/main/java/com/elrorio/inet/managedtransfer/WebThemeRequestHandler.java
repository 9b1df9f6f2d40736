package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface WebThemeRequestHandler extends Request.RequestHandler {

    void visit(WebThemeRequest request, EventContext ctx) throws Request.RequestException;
}
