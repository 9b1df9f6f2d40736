package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NameRequestHandler extends Request.RequestHandler {

    void handle(NameRequest req, EventContext ctx) throws Request.RequestException;
}
