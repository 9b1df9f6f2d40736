package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface IntValueRequestHandler extends RequestHandler {
    void handle(IntValueRequest intValueRequest, EventContext context) throws RequestException;
}
