package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class MessageEvent extends AbstractEvent {

    private final String message;

    public MessageEvent(EventContext aEventContext, String aString) {
        super(aEventContext);
        Assert.notNull(aString);
        message = aString;
    }

    public String getMessage() {
        return message;
    }

    public void setHandled() {
        super.setHandled();
    }

    public MessageEvent fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(EventHandler aEventHandler) {
        ((AccountListHandler) aEventHandler).handle(this);
    }

}
