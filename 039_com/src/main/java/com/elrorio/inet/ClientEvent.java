package com.elrorio.inet;

import com.elrorio.util.AbstractEvent;

public abstract class ClientEvent extends AbstractEvent {

    protected ClientEvent(ActiveSession client) {
        super(client);
    }

    public ActiveSession getClient() {
        return (ActiveSession) getContext();
    }

    public void fire() {
        dispatch();
    }
}
