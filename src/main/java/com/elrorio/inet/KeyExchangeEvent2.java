package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class KeyExchangeEvent2 extends ContextEvent {
    private final byte[] sessionId;
    private final byte[] exchangeHash;
    private final ByteSink hostKey;

    public KeyExchangeEvent2(Session session, byte[] sessionId, byte[] exchangeHash, ByteSink hostKey) {
        super(session);
        Assert.notNull(sessionId);
        this.sessionId = sessionId;
        Assert.notNull(exchangeHash);
        this.exchangeHash = exchangeHash;
        Assert.notNull(hostKey);
        this.hostKey = hostKey;
    }

    public byte[] getSessionId() {
        return sessionId;
    }

    public byte[] getExchangeHash() {
        return exchangeHash;
    }

    public ByteSink getHostKey() {
        return hostKey;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((KeyExchangeEventHandler)handler).handle(this);
    }
}
