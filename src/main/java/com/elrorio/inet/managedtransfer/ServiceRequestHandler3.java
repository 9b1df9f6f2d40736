package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceRequestHandler3 extends Request.RequestHandler {

    boolean handle(ServiceRequest3 serviceRequest, EventContext ctx) throws Request.RequestException;
}
