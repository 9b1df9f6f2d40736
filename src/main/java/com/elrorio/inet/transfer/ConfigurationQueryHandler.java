package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: ManagementAccessConfigRequest.
public interface ConfigurationQueryHandler extends RequestHandler {

    void handle(ManagementAccessConfigRequest request, EventContext context) throws RequestException;
}
