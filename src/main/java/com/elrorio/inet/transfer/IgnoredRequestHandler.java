package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: IgnoredRequest.
public interface IgnoredRequestHandler extends RequestHandler {

    void handleEvent(IgnoredRequest request, EventContext context) throws RequestException;
}
