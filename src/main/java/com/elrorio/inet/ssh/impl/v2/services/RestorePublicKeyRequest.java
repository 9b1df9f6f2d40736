/*
 * Asks bound handlers to turn an algorithm name and an encoded key blob into a PublicKey. A
 * handler supplies the result with setPublicKey, which also marks the request handled. fire runs
 * the handlers, calls assertHandled and returns this, so the caller can read getPublicKey in one
 * chain.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.AbstractSessionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PublicKey;

public class RestorePublicKeyRequest extends AbstractSessionRequest {

    private final String algorithm;
    private final byte[] keyData;
    /**
     * Stays null until a handler calls setPublicKey.
     */
    private PublicKey publicKey;

    public RestorePublicKeyRequest(Session session, String algorithm, byte[] keyData) {
        super(session);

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

    /**
     * Rejects null, so the key and the handled flag are always set together.
     */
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

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(RestorePublicKeyRequest request);

    }
}
