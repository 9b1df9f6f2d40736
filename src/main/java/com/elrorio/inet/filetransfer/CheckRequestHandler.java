package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface CheckRequestHandler extends Request.RequestHandler {
    boolean handle(ServiceStatusRequest request, EventContext context) throws Request.RequestException;
}
