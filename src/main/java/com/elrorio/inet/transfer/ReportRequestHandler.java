package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ReportRequestHandler extends RequestHandler {

	void handle(ReportRequest reportRequest, EventContext eventContext) throws RequestException;
}
