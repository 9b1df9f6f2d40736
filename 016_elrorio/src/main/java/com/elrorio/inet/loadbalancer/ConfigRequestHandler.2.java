package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ConfigRequestHandler extends RequestHandler {
    public boolean handle(ManagementServiceStartRequest request, EventContext context) throws Exception;
}
