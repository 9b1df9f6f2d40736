package com.elrorio.inet.protocol;

import com.elrorio.util.events.Event;

public abstract class AbstractSessionEvent extends Event {
    protected AbstractSessionEvent(Session context) {
        super(context);
    }

    public Session getSession() {
        return (Session)getContext();
    }

    public void fire() {
        dispatch();
    }
}
