package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface AccessRulesRequestHandler extends RequestHandler {
    void handle(AccessRulesRequest accessRulesRequest, EventContext eventContext) throws RequestException;
}
