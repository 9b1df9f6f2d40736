package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface TargetAddressRequestHandler extends RequestHandler {
    boolean handle(TargetAddressRequest req, EventContext ctx) throws Exception;
}
