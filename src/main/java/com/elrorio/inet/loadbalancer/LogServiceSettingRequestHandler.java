package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface LogServiceSettingRequestHandler extends RequestHandler {
    boolean handle(LogServiceSettingRequest req, EventContext ctx) throws Exception;
}
