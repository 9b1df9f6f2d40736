package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface ServerStatusRequestHandler
    extends RequestHandler {

  public abstract boolean handle(InetAddressMaskRequest inetaddressmaskrequest,
      EventContext eventcontext) throws Exception;
}
