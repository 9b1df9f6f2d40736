package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class DispatchEvent extends AbstractEvent {
    public DispatchEvent(EventContext context) {
        super(context);
    }

    public void dispatch() {
        this.iterateHandlers();
    }

    protected void accept(EventHandler handler) {
        ((DispatchEventHandler) handler).handle(this);
    }
}
