package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ExecutionRequestHandler extends Request.RequestHandler {

    void handle(DateRangeRequest object, EventContext eventContext) throws Request.RequestException;

}
