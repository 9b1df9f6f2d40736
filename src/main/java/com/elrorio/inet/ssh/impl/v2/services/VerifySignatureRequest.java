/*
 * Asks the session's handlers to check a raw signature over the data with a public key. The
 * request has no result field: a handler reports a valid signature only by calling setHandled, and
 * fire then checks through assertHandled that some handler did so.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.protocol.AbstractSessionRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PublicKey;

public class VerifySignatureRequest extends AbstractSessionRequest {

    private final byte [] data;
    private final byte [] rawSignature;
    private final PublicKey publicKey;

    public VerifySignatureRequest(Session session, byte[] bData, byte[] bRawSignature, PublicKey publickey) {
        super(session);
        Assert.notNull(bData);
        data = bData;
        Assert.notNull(bRawSignature);
        rawSignature = bRawSignature;
        Assert.notNull(publickey);
        publicKey = publickey;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getRawSignature() {
        return rawSignature;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Made public so that a handler can accept the signature; it adds nothing to the inherited
     * behaviour.
     */
    public void setHandled() {
        super.setHandled();
    }

    public VerifySignatureRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    /**
     * Dispatches to each handler through the Handler interface, so every registered handler must
     * implement it.
     */
    protected void accept(EventHandler eventhandler) {
        ((Handler)eventhandler).handle(this);
    }

    public static interface Handler extends EventHandler {

        public abstract void handle(VerifySignatureRequest verifysignaturerequest);
    }

}
