package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

import java.security.KeyPair;

public class GetHostKeysRequest extends ContextEvent
{
    @Override
    protected void accept(EventHandler eventHandler)
    {
        ((Handler)eventHandler).handle(this);
    }

    public GetHostKeysRequest(ConnectionContext connection)
    {
        super(connection);
    }

    public KeyPair getKeyPair()
    {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair)
    {
        Assert.notNull(keyPair);
        this.keyPair = keyPair;
        setHandled();
    }

    private KeyPair keyPair;

    public GetHostKeysRequest fire() throws HandleException
    {
        iterateHandlers();
        assertHandled();
        return this;
    }

    public interface Handler extends EventHandler {
        void handle(GetHostKeysRequest request);
    }
}
