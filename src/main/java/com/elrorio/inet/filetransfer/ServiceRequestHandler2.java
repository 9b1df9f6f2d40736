package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceRequestHandler2 extends Request.RequestHandler {

    boolean handleServiceRequest(ServiceRequest4 servicerequest4, EventContext eventcontext) throws Request.RequestException;
}
