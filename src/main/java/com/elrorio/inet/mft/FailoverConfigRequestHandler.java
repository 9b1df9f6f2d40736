package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface FailoverConfigRequestHandler extends RequestHandler {

    public void handle(FailoverConfigRequest request, EventContext eventContext);
}
