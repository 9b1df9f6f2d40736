package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Callback for a {@link ResourceRequest}.
 */
public interface RequestCallback extends Request.RequestHandler {

    void handleRequest(ResourceRequest request, EventContext context) throws Request.RequestException;
}
