package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ConnectionRequestHandler extends Request.RequestHandler {
	void handleConnection(PathRequest connectionRequest, EventContext eventContext) throws Request.RequestException;
}
