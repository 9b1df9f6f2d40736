package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: LicenseRequest.
public interface ServiceRequestHandler2 extends RequestHandler {

    void handle(LicenseRequest request, EventContext context) throws RequestException;
}
