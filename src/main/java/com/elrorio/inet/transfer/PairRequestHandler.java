package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: PairRequest.
public interface PairRequestHandler extends RequestHandler {

    void handleEvent(PairRequest request, EventContext context) throws RequestException;
}
