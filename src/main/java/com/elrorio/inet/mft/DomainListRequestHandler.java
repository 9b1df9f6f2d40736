package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface DomainListRequestHandler
    extends RequestHandler{

    void handle(DomainListRequest request, EventContext context);
}
