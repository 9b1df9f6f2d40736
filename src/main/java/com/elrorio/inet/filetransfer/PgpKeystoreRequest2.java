package com.elrorio.inet.filetransfer;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class PgpKeystoreRequest2 implements Request<PgpKeystoreRequestHandler2> {

    private PgpKeystore keystore;

    public boolean accept(PgpKeystoreRequestHandler2 handler, EventContext context) throws RequestException {
        handler.handle5(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public PgpKeystore getKeystore() {
        return keystore;
    }

    public void setKeystore(PgpKeystore value) {
        Assert.notNull(value);
        keystore = value;
    }

}
