package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ServerConfigRequestHandler
    extends RequestHandler {

  public abstract void handle(WebServiceRequest webservicerequest,
      EventContext eventcontext) throws Exception;
}
