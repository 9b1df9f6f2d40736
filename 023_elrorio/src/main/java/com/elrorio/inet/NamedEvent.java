package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.HandleException;

public abstract class NamedEvent extends ContextEvent {

    protected NamedEvent(Session connection) {
        super(connection);
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public void fire2() throws HandleException {
        iterateHandlers();
        assertHandled();
    }

    public abstract String getName();

    public abstract String getParametersString();

    @Override
    public String toString() {
        return getName() + " " + getParametersString();
    }
}
