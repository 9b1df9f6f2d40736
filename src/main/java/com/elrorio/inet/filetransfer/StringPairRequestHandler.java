package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface StringPairRequestHandler extends Request.RequestHandler {
    void handle(StringPairRequest request, EventContext context) throws Request.RequestException;
}
