package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.security.PublicKey;

public class PublicKeyRequest implements Request<PublicKeyRequestHandler> {

    private final String name;
    private PublicKey publicKey;

    public PublicKeyRequest(String aName) {
        name = aName;
    }

    public boolean accept(PublicKeyRequestHandler aPublicKeyRequestHandler, EventContext aEventContext) throws RequestException {
        aPublicKeyRequestHandler.handle(this, aEventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(PublicKey aPublicKey) {
        Assert.notNull(aPublicKey);
        publicKey = aPublicKey;
    }
}
