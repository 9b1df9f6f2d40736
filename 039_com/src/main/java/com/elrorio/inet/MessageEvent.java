package com.elrorio.inet;

import com.elrorio.util.EventHandler2;

public class MessageEvent extends ClientEvent {

    public final String message;

    public MessageEvent(ServiceRegistry client, String message) {
        super(client);
        this.message = message;
    }

    @Override
    protected void accept(EventHandler2 handler) {
        ((MessageListener) handler).onMessage(this);
    }
}
