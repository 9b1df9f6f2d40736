package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FolderRequestHandler2 extends Request.RequestHandler {

    void visit(PgpKeystoreRequest2 request, EventContext ctx);
}
