package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NamedValueRequestHandler extends Request.RequestHandler {
	void handleNamedValue(NamedValueRequest2 request, EventContext eventContext) throws Request.RequestException;
}
