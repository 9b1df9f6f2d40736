package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ServiceRequestHandler3
        extends RequestHandler {
    void handle(EmailConfigRequest configRequest, EventContext context) throws RequestException;
}
