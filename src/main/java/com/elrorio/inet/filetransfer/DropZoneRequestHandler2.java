package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DropZoneRequestHandler2 extends Request.RequestHandler {

	void handle(DropZoneRequest2 request, EventContext context) throws Request.RequestException;
}
