package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: IndexRequest.
public interface Configurable extends RequestHandler {

    void handle(IndexRequest request, EventContext context) throws RequestException;
}
