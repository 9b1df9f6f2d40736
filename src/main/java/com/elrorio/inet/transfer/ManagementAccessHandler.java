package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ManagementAccessHandler extends RequestHandler {

    void handle(ManagementAccessRequest managementAccessRequest, EventContext eventContext) throws RequestException;
}
