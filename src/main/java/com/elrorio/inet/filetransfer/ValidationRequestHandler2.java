package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ValidationRequestHandler2 extends Request.RequestHandler {

    boolean validate(GroupRequest request, EventContext eventContext) throws Request.RequestException;

}
