package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface LicenseRequestHandler
    extends RequestHandler {

  public abstract boolean handle(LicenseRequest licenserequest,
      EventContext eventcontext) throws Exception;
}
