package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ManagerConnectionsRequestHandler 
extends Request.RequestHandler {
    
    void handle(ManagerConnectionsRequest request, EventContext context)
            throws Request.RequestException;
    
}
