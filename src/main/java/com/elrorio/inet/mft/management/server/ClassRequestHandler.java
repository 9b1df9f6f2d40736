package com.elrorio.inet.mft.management.server;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

// Written from its callers: ClassRequest (023), which 023's ServerApplication and LicenseManagerService dispatch.
/**
 * Handles a {@link ClassRequest}: decides whether the requested class may be used.
 */
public interface ClassRequestHandler extends Request.RequestHandler {

    void handle(ClassRequest request, EventContext context) throws Request.RequestException;
}
