package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

// Written from its callers: CredentialRequest, subsystems.DomainManager (024).
public interface CredentialRequestHandler extends RequestHandler {

    void handle(CredentialRequest request, EventContext context) throws RequestException;
}
