package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface CredentialRequestHandler extends Request.RequestHandler {
	void handleCredential(NamedValueRequest credentialRequest, EventContext eventContext) throws Request.RequestException;
}
