package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServerRequestHandler extends Request.RequestHandler {
    void handle(MutableStringArrayRequest request, EventContext context);
}
