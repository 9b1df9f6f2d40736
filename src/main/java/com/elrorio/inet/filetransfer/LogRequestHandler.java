package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface LogRequestHandler extends Request.RequestHandler {
    void handle(DomainSelectionRequest request, EventContext context) throws Request.RequestException;
}
