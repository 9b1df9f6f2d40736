package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ValidationRequestHandler extends Request.RequestHandler {

    void handle(ValidationRequest request, EventContext context) throws Request.RequestException;

}
