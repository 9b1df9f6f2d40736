package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

public abstract class SessionEvent extends AbstractEvent {

    protected SessionEvent(ConnectionContext session) {
        super(session);
    }

    public ConnectionContext getSession() {
        return (ConnectionContext) getContext();
    }

    public void fire() {
        iterateHandlers();
    }
}
