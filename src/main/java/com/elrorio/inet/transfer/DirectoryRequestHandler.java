package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface DirectoryRequestHandler extends RequestHandler {
    void handle(FailoverConfigurationRequest2 request, EventContext context);
}
