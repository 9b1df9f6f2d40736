package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

public abstract class ContextEvent extends AbstractEvent {
    protected ContextEvent(Session context) {
        super(context);
    }

    public Session getConnection() {
        return (Session)this.getContext();
    }

    public void fire() {
        this.iterateHandlers();
    }
}
