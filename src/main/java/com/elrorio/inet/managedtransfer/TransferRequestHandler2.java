package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TransferRequestHandler2 extends Request.RequestHandler {
	void handle(ReportRequest request, EventContext eventContext) throws Request.RequestException;
}
