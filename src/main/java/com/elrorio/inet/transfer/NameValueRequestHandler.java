package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: NameValueRequest.
public interface NameValueRequestHandler extends RequestHandler {

    void handle(NameValueRequest request, EventContext context) throws RequestException;
}
