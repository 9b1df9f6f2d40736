package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.security.KeyPair;

public class KeyPairAuthenticator implements ConnectionFilter, BindableHandler {
    private final KeyPair keyPair;

    public KeyPairAuthenticator(KeyPair keyPair) {
        Assert.notNull(keyPair);
        this.keyPair = keyPair;

        Assert.notNull(this.keyPair.getPublic());
        Assert.notNull(this.keyPair.getPrivate());
    }

    public boolean accepts(Session connection) {
        connection.bind(KeyPairHandler.class, this);

        return true;
    }

    public void applyKeyPair(KeyPairHandler handler) {
        handler.setKeyPair(keyPair);
    }
}
