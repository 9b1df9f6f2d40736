package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * ThrowableEvent
 */
public class ThrowableEvent extends AbstractEvent {

    private Throwable cause;

    public ThrowableEvent(EventContext context ) {
        super(context);
    }

    public Throwable getCause() {
        return cause;
    }

    public void setCause(Throwable cause) {
        Assert.notNull(cause);
        this.cause = cause;
        setHandled();
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public ThrowableEvent dispatch() throws Throwable {
        iterateHandlers();
        assertHandled();
        if(cause != null) {
            throw cause;
        }
        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ThrowableListener) eventHandler).handle(this);
    }
}
