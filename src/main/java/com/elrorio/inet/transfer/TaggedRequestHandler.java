package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface TaggedRequestHandler
    extends RequestHandler {

    void handle(TaggedRequest taggedRequest, EventContext eventContext)
        throws RequestException;
}
