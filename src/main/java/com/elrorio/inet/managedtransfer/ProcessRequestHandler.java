package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ProcessRequestHandler extends Request.RequestHandler {

    boolean handle(ProcessRequest request, EventContext context);
}
