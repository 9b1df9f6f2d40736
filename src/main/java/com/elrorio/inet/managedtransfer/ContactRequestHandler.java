package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ContactRequestHandler extends Request.RequestHandler {
  void handleContactRequest(ContactRequest r, EventContext ctx) throws Request.RequestException;
}
