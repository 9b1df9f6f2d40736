package com.elrorio.inet.filetransfer;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class PgpKeystoreRequest implements Request<PgpKeystoreRequestHandler> {

    private PgpKeystore keystore;

    @Override
    public boolean accept(PgpKeystoreRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public PgpKeystore getKeystore() {
        return keystore;
    }

    public void setKeystore(PgpKeystore keystore) {
        Assert.notNull(keystore);
        this.keystore = keystore;
    }

}
