package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.HashSet;
import java.util.Set;

public class HandlerEvent extends AbstractEvent {

    private final Set listeners = new HashSet();

    public HandlerEvent(EventContext context) {
        super(context);
    }
    
    public void addListener(ConnectionContext listener) {
        Assert.notNull(listener);
        listeners.add(listener);
    }

    public void fire() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ConnectionEventHandler) handler).handleEvent(this);
    }
}
