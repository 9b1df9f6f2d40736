package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ClusterDescriptorRequestHandler
    extends RequestHandler {

  public abstract boolean handle(ClusterDescriptorRequest clusterdescriptorrequest,
      EventContext eventcontext) throws Exception;
}
