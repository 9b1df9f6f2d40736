package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface StatusFlagsRequestHandler extends Request.RequestHandler {

    void handle(StatusFlagsRequest request, EventContext context);

}
