package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ProcessingHandler extends Request.RequestHandler {

    void handle(DateRangeRequest req, EventContext ctx) throws Request.RequestException;
}
