package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ResourcePoolRequestHandler extends RequestHandler {

    void handleResourcePool(ResourcePoolRequest request, EventContext context) throws RequestException;
}
