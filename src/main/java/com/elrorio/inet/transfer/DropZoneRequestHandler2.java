package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: DropZoneRequest3.
public interface DropZoneRequestHandler2 extends RequestHandler {

    void handle(DropZoneRequest3 request, EventContext context) throws RequestException;
}
