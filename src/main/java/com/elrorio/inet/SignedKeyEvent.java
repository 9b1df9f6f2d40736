package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PublicKey;

public class SignedKeyEvent extends AbstractHandledEvent {

    private final byte[] sessionId;

    private final byte[] signature;

    private final PublicKey publicKey;

    public SignedKeyEvent(Session session, byte[] sessionId, byte[] signature, PublicKey publicKey) {
        super(session);
        Assert.notNull(sessionId);
        this.sessionId = sessionId;
        Assert.notNull(signature);
        this.signature = signature;
        Assert.notNull(publicKey);
        this.publicKey = publicKey;
    }

    public byte[] getSessionId() {
        return sessionId;
    }

    public byte[] getSignature() {
        return signature;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public SignedKeyEvent dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((KeyNoticeHandler) eventHandler).handle4(this);
    }

}
