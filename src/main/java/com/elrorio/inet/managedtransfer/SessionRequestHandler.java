package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SessionRequestHandler extends Request.RequestHandler {
	void handle(DomainStatisticsRequest sessionRequest, EventContext eventContext) throws Request.RequestException;
}
