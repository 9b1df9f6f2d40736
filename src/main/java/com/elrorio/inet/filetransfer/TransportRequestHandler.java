package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TransportRequestHandler extends Request.RequestHandler {
    void handle(TransportRequest request, EventContext context) throws Request.RequestException;
}
