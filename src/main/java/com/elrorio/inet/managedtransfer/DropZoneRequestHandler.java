package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DropZoneRequestHandler extends Request.RequestHandler {

    void handle(DropZoneConfigurationRequest req, EventContext ctx) throws Request.RequestException;
}
