package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainServiceRequestHandler extends Request.RequestHandler {

    boolean handle(DomainServiceRequest request, EventContext context) throws Request.RequestException;

}
