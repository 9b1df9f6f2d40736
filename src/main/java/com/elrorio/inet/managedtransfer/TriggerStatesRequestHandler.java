package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TriggerStatesRequestHandler extends Request.RequestHandler {

    void handle(TriggerStatesRequest request, EventContext context) throws Request.RequestException;
}
