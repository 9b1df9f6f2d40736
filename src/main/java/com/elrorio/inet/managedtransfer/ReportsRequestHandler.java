package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ReportsRequestHandler extends Request.RequestHandler {

    void handle(ReportsRequest reportsRequest, EventContext ctx);
}
