package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface LogServiceRequestHandler extends RequestHandler {
    boolean handle(LogServiceRequest req, EventContext ctx) throws Exception;
}
