package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.PublicKey;

public class PublicKeyEvent extends AbstractHandledEvent {
    private final PublicKey publicKey;
    private byte[] data;

    public PublicKeyEvent(Session connection, PublicKey key) {
        super(connection);
        Assert.notNull(key);
        this.publicKey = key;
    }

    public PublicKey getPublicKey() {
        return this.publicKey;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        Assert.notNull(data);
        this.data = data;
        this.setHandled();
    }

    public PublicKeyEvent process() throws HandleException {
        this.iterateHandlers();
        this.assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SignRequestListener)handler).handleEvent(this);
    }
}
