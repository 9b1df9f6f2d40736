package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NameValueRequestHandler extends Request.RequestHandler {

    void handle(NameValueRequest2 request, EventContext ctx) throws Request.RequestException;
}
