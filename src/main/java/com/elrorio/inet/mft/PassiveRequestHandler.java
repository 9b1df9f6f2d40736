package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface PassiveRequestHandler
    extends RequestHandler{

    void handle23(PassiveRequest request, EventContext context) throws RequestException;
}
