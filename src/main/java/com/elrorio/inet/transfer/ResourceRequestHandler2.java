package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ResourceRequestHandler2 extends RequestHandler {
    void handle(ResourceRequest request, EventContext context) throws RequestException;
}
