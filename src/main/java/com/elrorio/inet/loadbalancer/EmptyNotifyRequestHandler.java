package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface EmptyNotifyRequestHandler
    extends RequestHandler {

  public abstract void handle(EmptyNotifyRequest emptynotifyrequest,
      EventContext eventcontext) throws Exception;
}
