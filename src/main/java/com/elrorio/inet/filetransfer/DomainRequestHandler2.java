package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainRequestHandler2 extends Request.RequestHandler {

	void handle(DomainRequest request, EventContext context) throws Request.RequestException;
}
