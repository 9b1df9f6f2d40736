package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceRequestHandler extends Request.RequestHandler {

    boolean handle(ServiceCreationRequest req, EventContext ctx) throws Request.RequestException;
}
