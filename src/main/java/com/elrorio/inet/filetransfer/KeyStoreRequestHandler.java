package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface KeyStoreRequestHandler extends Request.RequestHandler {

    boolean processRequest(DomainServiceRequest req, EventContext context) throws Request.RequestException;

}
