package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface EventRequestHandler
    extends RequestHandler{

    void handle(ManagerConnectionsRequest request, EventContext context);

}
