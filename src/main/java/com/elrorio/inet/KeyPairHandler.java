package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.KeyPair;

public class KeyPairHandler extends AbstractHandledEvent {

    private KeyPair keyPair;

    public KeyPairHandler(Session s) {
        super(s);
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        Assert.notNull(keyPair);
        this.keyPair = keyPair;
        setHandled();
    }

    public KeyPairHandler dispatch() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler eh) {
        ((BindableHandler) eh).handle(this);
    }
}
