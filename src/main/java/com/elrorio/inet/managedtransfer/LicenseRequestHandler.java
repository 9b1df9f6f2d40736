package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Handler for {@link LicenseRequest}s.
 */
public interface LicenseRequestHandler extends Request.RequestHandler {

	void handleRequest(LicenseRequest request, EventContext context);
}
