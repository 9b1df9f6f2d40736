package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ManagementAccessRequestHandler extends Request.RequestHandler {

    void handle(ManagementAccessRequest request, EventContext context) throws Request.RequestException;

}
