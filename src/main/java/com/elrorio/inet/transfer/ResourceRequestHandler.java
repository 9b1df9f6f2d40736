package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ResourceRequestHandler extends RequestHandler {

    void handleResourceRequest(NameRequest request, EventContext context) throws RequestException;
}
