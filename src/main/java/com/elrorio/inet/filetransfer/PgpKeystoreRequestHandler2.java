package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface PgpKeystoreRequestHandler2 extends Request.RequestHandler {
    void handle5(PgpKeystoreRequest2 request, EventContext context);
}
