package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ManagerRequestHandler extends RequestHandler {

    void handleManagerRequest(DomainRemoveRequest request, EventContext context) throws RequestException;
}
