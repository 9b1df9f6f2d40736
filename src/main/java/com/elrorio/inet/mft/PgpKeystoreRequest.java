package com.elrorio.inet.mft;

import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class PgpKeystoreRequest
    implements Request<PgpKeystoreRequestHandler>{

    public boolean accept(PgpKeystoreRequestHandler handler, EventContext context) throws RequestException{
        handler.handle12(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException{
        throw new RequestNotHandledException(this);
    }

    public PgpKeystore getKeystore(){
        return keystore;
    }

    public void setKeystore(PgpKeystore keyRing){
        Assert.notNull(keyRing);
        keystore = keyRing;
    }

    private PgpKeystore keystore;
}
