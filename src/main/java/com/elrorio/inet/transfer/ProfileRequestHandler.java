package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ProfileRequestHandler
    extends RequestHandler {

    void handle(DocumentViewerRequest profileRequest, EventContext eventContext)
        throws RequestException;
}
