package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ListenAddressRequestHandler extends RequestHandler {
    boolean handle(ListenAddressRequest req, EventContext ctx) throws Exception;
}
