package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface PgpKeystoreRequestHandler
    extends RequestHandler{

    void handle12(PgpKeystoreRequest request, EventContext context);
}
