package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface DomainRequestHandler extends RequestHandler {

    void handle(DomainRequest domainRequest, EventContext eventContext) throws RequestException;
}
