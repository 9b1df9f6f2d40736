package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface GenericRequestHandler extends Request.RequestHandler {

    boolean handleRequest(ServiceRequest2 request, EventContext context) throws Request.RequestException;
}
