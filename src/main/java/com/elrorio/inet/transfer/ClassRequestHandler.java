package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: ClassRequest.
public interface ClassRequestHandler extends RequestHandler {

    void handleClassRequest(ClassRequest request, EventContext context) throws RequestException;
}
