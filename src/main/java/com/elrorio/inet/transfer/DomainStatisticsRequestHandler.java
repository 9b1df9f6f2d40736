package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: DomainStatisticsRequest, ConnectionTracker.
public interface DomainStatisticsRequestHandler extends RequestHandler {

    void handle(DomainStatisticsRequest request, EventContext context) throws RequestException;
}
