package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface FtpConfigurationRequestHandler extends RequestHandler {
    boolean handle(FtpConfigurationRequest req, EventContext ctx) throws Exception;
}
