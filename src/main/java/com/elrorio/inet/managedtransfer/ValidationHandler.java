package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ValidationHandler extends Request.RequestHandler {

    void handle(DropZoneRequest req, EventContext ctx) throws Request.RequestException;
}
