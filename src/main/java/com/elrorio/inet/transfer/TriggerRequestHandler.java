package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface TriggerRequestHandler
    extends RequestHandler {

    void handle(TriggerRequest triggerRequest, EventContext eventContext)
        throws RequestException;
}
