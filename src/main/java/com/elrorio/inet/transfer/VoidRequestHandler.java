package com.elrorio.inet.transfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface VoidRequestHandler extends RequestHandler {

  void handle(ConfigurationsRequest request, EventContext context);
}
