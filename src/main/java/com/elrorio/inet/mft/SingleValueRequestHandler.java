package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface SingleValueRequestHandler
  extends RequestHandler
{
  void handle(SingleValueRequest request, EventContext eventContext) throws RequestException;
}
