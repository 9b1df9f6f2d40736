package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface NamedRequestHandler extends RequestHandler {

    public void handle(NamedRequest request, EventContext eventContext) throws RequestException;
}
