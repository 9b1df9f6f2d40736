package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ProxyServiceConfigRequestHandler extends RequestHandler {
    boolean handle(ProxyServiceConfigRequest req, EventContext ctx) throws Exception;
}
