package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PrivateKey;

public class SigningEvent extends AbstractHandledEvent {
    private final PrivateKey key;
    private final byte[] data;
    private byte[] signature;

    public SigningEvent(Session session, PrivateKey key, byte[] data) {
        super(session);
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(data);
        this.data = data;
    }

    public PrivateKey getKey() {
        return this.key;
    }

    public byte[] getData() {
        return this.data;
    }

    public byte[] getSignature() {
        return this.signature;
    }

    public void setSignature(byte[] signature) {
        Assert.notNull(signature);
        this.signature = signature;
        this.setHandled();
    }

    public SigningEvent fire() throws HandleException {
        this.iterateHandlers();
        this.assertHandled();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((SigningEventHandler)handler).handle(this);
    }
}
