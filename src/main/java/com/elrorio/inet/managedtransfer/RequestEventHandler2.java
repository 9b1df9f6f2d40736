package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface RequestEventHandler2 extends Request.RequestHandler {
    public void handleEvent(NotifyRequest request, EventContext ctx);
}
