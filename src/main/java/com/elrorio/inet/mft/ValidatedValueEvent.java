package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class ValidatedValueEvent extends AbstractEvent {

    private final String value;

    public ValidatedValueEvent(EventContext eventContext, String value) {
        super(eventContext);
        Assert.isValidString(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public ValidatedValueEvent fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ValidatedValueEventHandler) handler).handle(this);
    }
}
