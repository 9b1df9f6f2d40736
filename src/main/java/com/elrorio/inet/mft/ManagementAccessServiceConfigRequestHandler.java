package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ManagementAccessServiceConfigRequestHandler
        extends RequestHandler {

    void handle(ManagementAccessServiceConfigRequest configRequest, EventContext context);
}
