package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: AccountTemplateRequest2.
public interface AccountTemplateRequestHandler extends RequestHandler {

    void handle(AccountTemplateRequest2 request, EventContext context) throws RequestException;
}
