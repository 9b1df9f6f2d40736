package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface ThrowingRequestHandler extends RequestHandler {

  void handle(NamedValueRequest3 request, EventContext context) throws RequestException;
}
