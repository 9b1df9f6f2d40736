package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ServerRequestHandler2 extends RequestHandler {
    public boolean handle(HttpConfigurationUpdateRequest request, EventContext context) throws Exception;
}
