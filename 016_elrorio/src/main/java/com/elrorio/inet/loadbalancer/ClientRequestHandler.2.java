package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ClientRequestHandler extends RequestHandler {
    public boolean handle7(ServerStatisticsRequest request, EventContext context) throws Exception;
}
