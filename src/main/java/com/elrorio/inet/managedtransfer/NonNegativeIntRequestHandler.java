package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NonNegativeIntRequestHandler extends Request.RequestHandler {
	void handleNonNegativeInt(NonNegativeIntRequest request, EventContext eventContext) throws Request.RequestException;
}
