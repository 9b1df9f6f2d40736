package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ServerRequestHandler
    extends RequestHandler {

  public abstract void handle(ConnectionRequest connectionrequest,
      EventContext eventcontext) throws Exception;
}
