package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NamedValueRequestHandler2 extends Request.RequestHandler {
  void handleNamedValueRequest(NamedValueRequest request, EventContext context) throws Request.RequestException;
  }
