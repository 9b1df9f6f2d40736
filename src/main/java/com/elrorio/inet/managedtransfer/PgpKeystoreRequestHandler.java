package com.elrorio.inet.managedtransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface PgpKeystoreRequestHandler extends Request.RequestHandler {
  void handlePgpKeystoreRequest(PgpKeystoreRequest r, EventContext ctx) throws Request.RequestException;
}
