package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.Bindable;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;

import java.security.KeyPair;

public class HostKeyService
    implements Bindable,
               GetHostKeysRequest.Handler
{

    public HostKeyService(KeyPair keyPair)
    {
        Assert.notNull(keyPair);
        this.keyPair = keyPair;
        Assert.notNull(this.keyPair.getPublic());
        Assert.notNull(this.keyPair.getPrivate());
    }

    public boolean bind(ConnectionContext connection)
    {
        connection.bind(GetHostKeysRequest.class, this);
        return true;
    }

    public void handle(GetHostKeysRequest request)
    {
        request.setKeyPair(keyPair);
    }

    private final KeyPair keyPair;
}
