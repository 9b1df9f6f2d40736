package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ResourcePoolRequestHandler 
extends Request.RequestHandler {
    
    void handleResourcePool(ResourcePoolRequest request, EventContext context)
            throws Request.RequestException;
    
}
