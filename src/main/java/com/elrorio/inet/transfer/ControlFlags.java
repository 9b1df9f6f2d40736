package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: ThemeRequest.
public interface ControlFlags extends RequestHandler {

    void handle(ThemeRequest request, EventContext context) throws RequestException;
}
