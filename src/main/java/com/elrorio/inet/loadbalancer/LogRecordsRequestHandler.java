package com.elrorio.inet.loadbalancer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestHandler;

public interface LogRecordsRequestHandler
    extends RequestHandler {

  public abstract boolean handle(LogRecordsRequest logrecordsrequest,
      EventContext eventcontext) throws Exception;
}
