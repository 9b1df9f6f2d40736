package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface WebServiceConfigurationRequestHandler
    extends RequestHandler {

  public abstract void handle(WebServiceConfigurationRequest webserviceconfigurationrequest,
      EventContext eventcontext) throws Exception;
}
