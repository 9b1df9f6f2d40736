package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ProtocolRequestHandler extends Request.RequestHandler {

    void handle9(FailoverConfigQuery request, EventContext context);

}
