package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.AbstractEvent;

public abstract class ContextEvent extends AbstractEvent {
    
    protected ContextEvent(Session context) {
        super(context);
    }
    
    public Session getEventContext() {
        return (Session) getContext();
    }
    
}
