package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ProxyServiceListRequestHandler extends RequestHandler {
    void handle(ProxyServiceListRequest req, EventContext ctx) throws Exception;
}
