package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class HandlingEvent extends ContextEvent {

    public HandlingEvent(Session connection) {
        super(connection);
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public HandlingEvent process() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler target) {
        ((ConnectionListener) target).onEvent(this);
    }
}
