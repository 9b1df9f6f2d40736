package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Callback for a transfer request.
 */
public interface TransferRequestHandler extends Request.RequestHandler {

    void handleRequest(TransferRequest request, EventContext context) throws Request.RequestException;
}
