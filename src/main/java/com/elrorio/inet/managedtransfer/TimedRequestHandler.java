package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TimedRequestHandler extends Request.RequestHandler {

    void handle(TimedRequest timedRequest, EventContext ctx) throws Request.RequestException;
}
