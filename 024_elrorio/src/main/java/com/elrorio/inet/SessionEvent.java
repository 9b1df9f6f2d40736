package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

public abstract class SessionEvent extends AbstractEvent {

    protected SessionEvent(SessionContext context) {
        super(context);
    }

    public SessionContext getSessionContext() {
        return (SessionContext) getContext();
    }

    public void fire() {
        iterateHandlers();
    }

}
