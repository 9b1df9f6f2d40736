package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public class SimpleEvent extends PeerEvent {

    public SimpleEvent(ConnectionContext context) {
        super(context);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((NotificationHandler)handler).handle(this);
    }
}
