package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface FlaggedRequestHandler extends RequestHandler {

  void handle(KeyPairRequest request, EventContext context) throws RequestException;
}
