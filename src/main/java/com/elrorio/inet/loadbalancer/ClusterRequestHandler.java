package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ClusterRequestHandler extends RequestHandler {
    boolean handle(ClusterRequest req, EventContext ctx) throws Exception;
}
