package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface DomainsAutostartRequestHandler2
        extends RequestHandler {

    void handle(DomainsAutostartRequest2 domainsAutostartRequest, EventContext context);
}
