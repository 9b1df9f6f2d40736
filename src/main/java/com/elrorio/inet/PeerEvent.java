package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

public abstract class PeerEvent extends AbstractEvent {

    protected PeerEvent(ConnectionContext context) {
        super(context);
    }

    public ConnectionContext getTarget() {
        return (ConnectionContext) getContext();
    }

    public void fire() {
        iterateHandlers();
    }

}
