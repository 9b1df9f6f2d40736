package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainsAutoStartRequestHandler2 extends Request.RequestHandler {

    void process(DomainsAutoStartRequest2 request, EventContext context );
}
