package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceListRequestHandler extends Request.RequestHandler {
    
    void process(ServiceListRequest request, EventContext eventContext);
    
}
