package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface CertificateMapRequestHandler
    extends RequestHandler {

  public abstract boolean handle(CertificateMapRequest certificatemaprequest,
      EventContext eventcontext) throws Exception;
}
