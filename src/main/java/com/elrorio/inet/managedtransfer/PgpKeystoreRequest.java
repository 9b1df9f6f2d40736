package com.elrorio.inet.managedtransfer;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class PgpKeystoreRequest implements Request<PgpKeystoreRequestHandler> {

  private final PgpKeystore keystore;

  public PgpKeystoreRequest(PgpKeystore keystore) {
    Assert.notNull(keystore);
    this.keystore = keystore;
  }

  public boolean accept(PgpKeystoreRequestHandler handler, EventContext context) throws RequestException {
    handler.handlePgpKeystoreRequest(this, context);
    return true;
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public PgpKeystore getKeystore() {
    return keystore;
  }
}
