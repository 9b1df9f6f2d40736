package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ClusterListRequestHandler extends RequestHandler {
    boolean handle(ClusterListRequest req, EventContext ctx) throws Exception;
}
