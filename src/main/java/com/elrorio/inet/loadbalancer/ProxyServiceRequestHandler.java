package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ProxyServiceRequestHandler extends RequestHandler {
    boolean handle(ProxyServiceRequest req, EventContext ctx) throws Exception;
}
