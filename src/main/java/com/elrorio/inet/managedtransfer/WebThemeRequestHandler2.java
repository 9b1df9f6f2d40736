package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface WebThemeRequestHandler2 extends Request.RequestHandler {

    void handle(WebThemeRequest2 webThemeRequest, EventContext ctx) throws Request.RequestException;
}
