package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface QuotaRequestHandler extends Request.RequestHandler {
  
  boolean handleQuota(QuotaRequest request, EventContext context) throws Request.RequestException;
  
}
