package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface BasicRequestHandler extends Request.RequestHandler {

    void handle(BasicRequest request, EventContext context) throws Request.RequestException;

}
