/*
 * Passes a public key through the session's handlers so that one of them can produce stored key
 * bytes, which the caller reads back from the request that fire returns.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.AbstractSessionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PublicKey;

public class StorePublicKeyRequest extends AbstractSessionRequest {

    private final PublicKey publicKey;
    private byte [] keyData;

    public StorePublicKeyRequest(Session session, PublicKey publickey) {
        super(session);
        Assert.notNull(publickey);
        publicKey = publickey;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public byte[] getKeyData() {
        return keyData;
    }

    /**
     * Setting non-null key data marks the request handled; fire checks this after iterateHandlers,
     * so a request returned by fire has key data.
     */
    public void setKeyData(byte[] bKeyData) {
        Assert.notNull(bKeyData);
        keyData = bKeyData;
        setHandled();
    }

    public StorePublicKeyRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(EventHandler eventhandler) {
        ((Handler)eventhandler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public abstract void handle(StorePublicKeyRequest storepublickeyrequest);
    }

}
