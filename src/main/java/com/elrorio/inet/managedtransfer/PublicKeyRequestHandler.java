package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface PublicKeyRequestHandler extends Request.RequestHandler {

    public void handle(PublicKeyRequest aPublicKeyRequest, EventContext aEventContext) throws Request.RequestException;

}
