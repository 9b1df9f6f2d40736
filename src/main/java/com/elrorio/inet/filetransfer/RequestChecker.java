package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface RequestChecker extends Request.RequestHandler {
  boolean checkRequest(ServiceDescriptorRequest2 request, EventContext context) throws Request.RequestException;
  }
