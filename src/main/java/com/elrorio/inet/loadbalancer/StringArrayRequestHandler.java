package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface StringArrayRequestHandler extends RequestHandler {
    boolean handle(StringArrayRequest req, EventContext ctx) throws Exception;
}
