package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FileRequestHandler extends Request.RequestHandler {
	void handle(TriggerStateRequest request, EventContext context) throws Request.RequestException;
}
