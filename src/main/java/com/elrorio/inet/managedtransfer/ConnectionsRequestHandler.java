package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ConnectionsRequestHandler extends Request.RequestHandler {

    void process(ConnectionsRequest request, EventContext context );
}
