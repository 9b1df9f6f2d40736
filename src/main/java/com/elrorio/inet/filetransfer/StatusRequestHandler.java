package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface StatusRequestHandler extends Request.RequestHandler {

    void handle(IPEnableEvent request, EventContext context) throws Request.RequestException;

}
