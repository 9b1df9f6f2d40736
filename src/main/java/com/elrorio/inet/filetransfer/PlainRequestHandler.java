package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface PlainRequestHandler extends Request.RequestHandler {

    void handle(PlainRequest request, EventContext context) throws Request.RequestException;

}
