package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface KeystoreRequestHandler
    extends RequestHandler {

    void handle(KeystoreRequest keystoreRequest, EventContext eventContext);
}
