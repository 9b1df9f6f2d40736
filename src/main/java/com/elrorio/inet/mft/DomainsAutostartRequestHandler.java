package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface DomainsAutostartRequestHandler extends RequestHandler {

    void handle(DomainsAutostartRequest request, EventContext context);

}
