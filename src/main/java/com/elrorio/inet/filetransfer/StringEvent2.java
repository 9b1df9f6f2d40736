package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class StringEvent2 extends AbstractEvent {

    private final String value;

    public StringEvent2(EventContext source, String value) {
        super(source);

        Assert.notNull(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public StringEvent2 fire() throws HandleException {
        iterateHandlers();
        assertHandled();

        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((MessageEventHandler) eventHandler).handleEvent(this);
    }

}
