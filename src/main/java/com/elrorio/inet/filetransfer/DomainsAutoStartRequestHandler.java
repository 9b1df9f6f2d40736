package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainsAutoStartRequestHandler extends Request.RequestHandler {
	void handle(DomainsAutoStartRequest request, EventContext context);
}
