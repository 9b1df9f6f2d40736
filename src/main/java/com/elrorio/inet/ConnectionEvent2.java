package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ConnectionEvent2 extends AbstractEvent {

    public ConnectionEvent2(EventContext context) {
        super(context);
    }

    public void fire() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SignalHandler) handler).onSignal(this);
    }
}
