/*
 * Carries a private key and data through the session's handlers so that one of them can sign the
 * data. fire runs the handlers and then requires that one of them answered, so callers read the
 * signature from the returned request.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.AbstractSessionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PrivateKey;

public class SignDataRequest extends AbstractSessionRequest {

    private final PrivateKey privateKey;
    private final byte [] data;
    private byte [] signature;

    public SignDataRequest(Session session, PrivateKey privateKey, byte[] data) {
        super(session);
        Assert.notNull(privateKey);
        this.privateKey = privateKey;
        Assert.notNull(data);
        this.data = data;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getSignature() {
        return signature;
    }

    /**
     * Storing a non-null signature is what marks the request handled; a handler that only inspects
     * the request leaves the assertHandled check in fire unsatisfied.
     */
    public void setSignature(byte[] bsignature) {
        Assert.notNull(bsignature);
        signature = bsignature;
        setHandled();
    }

    public SignDataRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    /**
     * The cast requires every registered handler to implement Handler.
     */
    protected void accept(EventHandler eventhandler) {
        ((Handler) eventhandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(SignDataRequest signdatarequest);
    }

}
