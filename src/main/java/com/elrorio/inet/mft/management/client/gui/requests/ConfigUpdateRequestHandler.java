package com.elrorio.inet.mft.management.client.gui.requests;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ConfigUpdateRequestHandler extends RequestHandler {

    void handleConfigUpdateRequest(ConfigUpdateRequest request, EventContext context);
    
}
