package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Callback for a contact request.
 */
public interface ContactRequestCallback extends Request.RequestHandler {

    void handleRequest(ContactRequest request, EventContext context) throws Request.RequestException;
}
