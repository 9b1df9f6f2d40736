package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class StatusEvent extends AbstractEvent {

    private final String status;

    public StatusEvent(EventContext aEventContext, String aStatus) {
        super(aEventContext);
        Assert.notNull(aStatus);
        status = aStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setHandled() {
        super.setHandled();
    }

    public StatusEvent fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(EventHandler aEventHandler) {
        ((EventDispatchHandler) aEventHandler).dispatch(this);
    }

}
