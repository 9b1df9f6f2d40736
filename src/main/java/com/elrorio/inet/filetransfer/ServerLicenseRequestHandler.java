package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServerLicenseRequestHandler extends Request.RequestHandler {
  void handleLicenseRequest(ServerLicenseRequest request, EventContext context);
}
