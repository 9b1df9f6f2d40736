package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface RemoteRequestHandler extends Request.RequestHandler {

    void visit(DirectoryMonitorsRequest request, EventContext ctx);
}
