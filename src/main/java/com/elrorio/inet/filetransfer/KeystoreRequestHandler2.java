package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface KeystoreRequestHandler2 extends Request.RequestHandler{
    void handle(KeystoreRequest request, EventContext context);
}
