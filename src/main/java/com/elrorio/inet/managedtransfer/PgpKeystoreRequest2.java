package com.elrorio.inet.managedtransfer;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class PgpKeystoreRequest2 implements Request<FolderRequestHandler2> {

    private PgpKeystore keystore;

    public boolean accept(FolderRequestHandler2 handler, EventContext context) throws RequestException {

        handler.visit(this, context);

        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public PgpKeystore getKeystore() {
        return keystore;
    }

    public void setKeystore(PgpKeystore keystore) {
        Assert.notNull(keystore);

        this.keystore = keystore;
    }

}
