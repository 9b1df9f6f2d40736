package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface BooleanRequestHandler
    extends RequestHandler{

    boolean handle5(DomainServiceRequest request, EventContext context) throws RequestException;
}
