package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface NotifyRequestHandler extends RequestHandler {
    void handle(NotifyRequest req, EventContext ctx) throws Exception;
}
