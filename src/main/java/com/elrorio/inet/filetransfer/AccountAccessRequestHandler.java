package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountAccessRequestHandler 
extends Request.RequestHandler {
    
    void handleAccountAccess(AccountAccessRequest request, EventContext context)
            throws Request.RequestException;
    
}
