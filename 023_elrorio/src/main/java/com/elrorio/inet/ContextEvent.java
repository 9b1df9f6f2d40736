package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

public abstract class ContextEvent extends AbstractEvent {
    
    protected ContextEvent(Connection2 context) {
        super(context);
    }
    
    public Connection2 getEventContext() {
        return (Connection2) getContext();
    }
    
}
