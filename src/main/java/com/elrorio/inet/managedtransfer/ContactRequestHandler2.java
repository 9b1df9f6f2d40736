package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Callback for a contact request.
 */
public interface ContactRequestHandler2 extends Request.RequestHandler {

    void handleRequest(ContactRequest2 request, EventContext context) throws Request.RequestException;
}
