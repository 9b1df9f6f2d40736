package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: JmxConfigurationRequest.
public interface JmxConfigurationRequestHandler extends RequestHandler {

    void handleEvent(JmxConfigurationRequest request, EventContext context) throws RequestException;
}
