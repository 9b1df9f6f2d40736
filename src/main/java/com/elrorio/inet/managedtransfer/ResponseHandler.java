package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ResponseHandler extends Request.RequestHandler {

    void handle(NameRequest2 nameRequest2, EventContext ctx) throws Request.RequestException;
}
