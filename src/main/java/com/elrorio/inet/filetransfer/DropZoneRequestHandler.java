package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DropZoneRequestHandler extends Request.RequestHandler {

    void handleDropZone(DropZoneRequest request, EventContext context) throws Request.RequestException;

}
