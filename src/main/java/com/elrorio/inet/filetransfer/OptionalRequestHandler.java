package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface OptionalRequestHandler extends Request.RequestHandler {

    void handle(OptionalRequest request, EventContext context) throws Request.RequestException;

}
