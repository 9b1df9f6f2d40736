package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface FailoverServiceConfigRequestHandler
        extends RequestHandler {
    void handle(FailoverServiceConfigRequest configRequest, EventContext context) throws RequestException;
}
