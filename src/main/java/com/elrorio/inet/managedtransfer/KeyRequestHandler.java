package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface KeyRequestHandler extends Request.RequestHandler {

    public void handle(CertificateRequest aCertificateRequest, EventContext aEventContext) throws Request.RequestException;

}
