package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: LogRecordRequest, DomainFileService (024).
public interface LogRecordRequestHandler extends RequestHandler {

    void handle(LogRecordRequest request, EventContext context) throws RequestException;
}
