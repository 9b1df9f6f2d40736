package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceRequestHandler extends Request.RequestHandler {
    void handleRequest(ServiceRequest request, EventContext context);

	void handle(TriggerStatesRequest request, EventContext context) throws Request.RequestException;
}
