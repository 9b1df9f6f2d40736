package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface SimpleRequestHandler extends RequestHandler {
    void handle(SimpleRequest simpleRequest, EventContext context) throws RequestException;
}
