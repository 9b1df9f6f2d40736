package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ListRequestHandler extends RequestHandler {
    void handle(StringArrayRequest request, EventContext context);
}
