package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface StringValueRequestHandler extends Request.RequestHandler {
  void handleStringValue(StringValueRequest request, EventContext eventContext) throws Request.RequestException;
  }
