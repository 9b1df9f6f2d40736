package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DetailRequestHandler extends Request.RequestHandler{
    void handle(ResourceRequest request, EventContext context) throws Request.RequestException;
}
