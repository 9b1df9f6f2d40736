package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ResultRequestHandler2 extends Request.RequestHandler{
    void handle(KeyValueRequest request, EventContext context) throws Request.RequestException;
}
