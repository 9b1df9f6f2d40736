package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ProxyServiceNotifyHandler extends RequestHandler {
    boolean handle(TransportAddressQueryRequest req, EventContext ctx) throws Exception;
}
