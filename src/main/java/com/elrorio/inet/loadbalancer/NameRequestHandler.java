package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface NameRequestHandler extends RequestHandler {
    boolean handle(NameRequest req, EventContext ctx) throws Exception;
}
