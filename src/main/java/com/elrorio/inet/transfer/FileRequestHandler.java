package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface FileRequestHandler extends RequestHandler {
    boolean handle(AccountRequest request, EventContext context) throws RequestException;
}
