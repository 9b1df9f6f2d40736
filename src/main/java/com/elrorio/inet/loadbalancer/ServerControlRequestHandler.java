package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ServerControlRequestHandler
    extends RequestHandler {

  public abstract boolean handle(
      SecureConnectionRequest secureconnectionrequest, EventContext eventcontext)
      throws Exception;
}
