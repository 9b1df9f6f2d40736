package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.security.KeyPair;

public abstract class SecureChannelFactory {
    protected final AbstractSecureSession context;
    protected final String name;
    public static boolean debug;

    protected SecureChannelFactory(String client, AbstractSecureSession context) {
        Assert.notNull(client);
        Assert.notNull(context);
        name = client;
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public abstract KeyMaterial open(boolean flag, HandshakeParams handshakeParams) throws IOException;

    public abstract KeyMaterial openWithKeyPair(KeyPair keyPair, HandshakeParams handshakeParams) throws IOException;
}
