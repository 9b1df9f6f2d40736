package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface PgpKeystoreRequestHandler extends Request.RequestHandler {

    void handle(PgpKeystoreRequest request, EventContext context);

}
