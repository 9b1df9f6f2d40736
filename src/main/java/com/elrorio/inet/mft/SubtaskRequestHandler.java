package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface SubtaskRequestHandler extends RequestHandler {

    public void handle(ConfigurationRequest request, EventContext context);
}
