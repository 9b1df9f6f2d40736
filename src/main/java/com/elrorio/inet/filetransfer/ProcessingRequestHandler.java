package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ProcessingRequestHandler extends Request.RequestHandler {

    void handle(ProcessingRequest request, EventContext context);

}
