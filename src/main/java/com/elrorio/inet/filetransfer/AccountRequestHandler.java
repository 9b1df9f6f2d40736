package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface AccountRequestHandler extends Request.RequestHandler {
    boolean handleRequest(AccountRequest request, EventContext context) throws Request.RequestException; 
}
