package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface LifecycleRequestHandler extends Request.RequestHandler {

    void handle(DomainCreatedRequest request, EventContext context) throws Request.RequestException;

}
