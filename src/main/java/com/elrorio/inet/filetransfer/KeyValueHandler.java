package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface KeyValueHandler extends Request.RequestHandler {
    void handle(KeyValueRequest2 request, EventContext eventContext) throws Request.RequestException;
}
