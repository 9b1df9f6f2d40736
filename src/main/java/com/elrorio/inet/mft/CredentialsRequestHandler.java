package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestHandler;

public interface CredentialsRequestHandler
  extends RequestHandler
{
  void handle(CredentialsRequest request, EventContext eventContext) throws RequestException;
}
