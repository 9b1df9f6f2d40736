package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface GuiRequestHandler extends RequestHandler {
    boolean handle(GuiRequest req, EventContext ctx) throws Exception;
}
