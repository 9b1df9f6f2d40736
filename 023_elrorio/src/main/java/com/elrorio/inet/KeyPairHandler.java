package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

import java.security.KeyPair;

public class KeyPairHandler implements AccessFilter, StatusEventHandler {
    private final KeyPair keyPair;

    public KeyPairHandler(KeyPair keyPair) {
        Assert.notNull(keyPair);
        this.keyPair = keyPair;
        Assert.notNull(this.keyPair.getPublic());
        Assert.notNull(this.keyPair.getPrivate());
    }

    public boolean isAllowed(Session context) {
        context.bind(KeyPairEvent.class, this);
        return true;
    }

    public void handleStatus(KeyPairEvent event) {
        event.setKeyPair(this.keyPair);
    }
}
