package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface StringArrayRequestHandler extends RequestHandler {

    public void handle(StringArrayRequest request, EventContext context);
}
