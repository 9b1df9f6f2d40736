package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DropZoneRequestHandler2
        extends Request.RequestHandler {

    void handle(DropZoneRequest3 request, EventContext context) throws Request.RequestException;

}
