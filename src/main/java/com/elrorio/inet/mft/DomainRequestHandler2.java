package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface DomainRequestHandler2 extends RequestHandler {
    void handle(DomainRequest3 domainRequest, EventContext context) throws RequestException;
}
