package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface PortRequestHandler extends Request.RequestHandler {
	boolean handle(PortRequest request, EventContext context) throws Request.RequestException;
}
