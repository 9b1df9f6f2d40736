package com.elrorio.inet;

import com.elrorio.util.AbstractEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler2;

public class ShutdownEvent extends AbstractEvent {

    public ShutdownEvent(EventContext context) {
        super(context);
    }

    public void fire() {
        dispatch();
    }

    @Override
    protected void accept(EventHandler2 handler) {
        ((ShutdownListener) handler).onShutdown(this);
    }
}
