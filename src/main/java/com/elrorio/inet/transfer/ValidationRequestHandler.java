package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ValidationRequestHandler
    extends RequestHandler {

    boolean handle(ValidationRequest validationRequest, EventContext eventContext)
        throws RequestException;
}
