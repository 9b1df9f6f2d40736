package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface IdleRequestHandler extends Request.RequestHandler {
    void handle(IdleRequest idleRequest, EventContext ctx) throws Request.RequestException;
}
