package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ResponseRequestHandler 
extends Request.RequestHandler {
    
    void handleResponse(EmailConfigurationRequest request, EventContext context);
    
}
