package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface UriRequestHandler extends Request.RequestHandler {
    void handleRequest(UriRequest request, EventContext context) throws Request.RequestException;
}
