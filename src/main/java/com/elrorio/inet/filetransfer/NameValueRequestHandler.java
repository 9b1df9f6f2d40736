package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NameValueRequestHandler extends Request.RequestHandler {
  
  void handleNameValue(NameValueRequest request, EventContext context) throws Request.RequestException;
  
}
