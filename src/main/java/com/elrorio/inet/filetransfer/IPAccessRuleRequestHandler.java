package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface IPAccessRuleRequestHandler extends Request.RequestHandler  {
  void handle(IPAccessRuleRequest request, EventContext context) throws Request.RequestException;
}
