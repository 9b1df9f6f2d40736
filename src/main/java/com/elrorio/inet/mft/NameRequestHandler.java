package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface NameRequestHandler
    extends RequestHandler{

    void handle2(NameRequest request, EventContext context);
}
