package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AdHocAdviceRequestHandler extends Request.RequestHandler {

    boolean handle(AdHocAdviceRequest request, EventContext context);

}
