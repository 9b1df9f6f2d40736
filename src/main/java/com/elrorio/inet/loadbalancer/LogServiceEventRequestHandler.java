package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface LogServiceEventRequestHandler extends RequestHandler {
    boolean handle(LogServiceEventRequest req, EventContext ctx) throws Exception;
}
