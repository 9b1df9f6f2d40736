package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PublicKey;

public class RestorePublicKeyRequest extends ContextEvent2 {

    private final String algorithm;
    private final byte[] keyData;

    private PublicKey publicKey;

    public RestorePublicKeyRequest(ConnectionContext context, String algorithm, byte[] keyData) {
        super(context);

        Assert.notNull(algorithm);
        this.algorithm = algorithm;

        Assert.notNull(keyData);
        this.keyData = keyData;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public byte[] getKeyData() {
        return keyData;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(PublicKey publicKey) {
        Assert.notNull(publicKey);
        this.publicKey = publicKey;
        setHandled();
    }

    public RestorePublicKeyRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(RestorePublicKeyRequest request);
    }

}
