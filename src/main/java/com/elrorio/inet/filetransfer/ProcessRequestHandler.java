package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ProcessRequestHandler extends Request.RequestHandler {

    boolean process(ProcessRequest request, EventContext context) throws Request.RequestException;

}
