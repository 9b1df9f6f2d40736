package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface TransportAddressNotifyHandler
    extends RequestHandler {

  public abstract void handle(TransportAddressNotifyRequest transportaddressnotifyrequest,
      EventContext eventcontext) throws Exception;
}
