package com.elrorio.inet;

import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class DispatchEvent extends Event {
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
