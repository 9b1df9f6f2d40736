package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainRequestEventHandler extends Request.RequestHandler {
  void handleDomainRequestEvent(DomainRequestEvent event, EventContext context);
}
