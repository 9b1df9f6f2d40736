package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SessionRequestHandler extends Request.RequestHandler {
    void handle(FailoverConfigurationRequest2 request, EventContext context);
}
