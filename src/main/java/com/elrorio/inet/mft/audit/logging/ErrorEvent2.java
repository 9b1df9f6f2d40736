package com.elrorio.inet.mft.audit.logging;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ErrorEvent2 extends AbstractEvent {

    private Throwable error;

    public ErrorEvent2(EventContext context) {
        super(context);
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        Assert.notNull(error);

        this.error = error;
        setHandled();
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public ErrorEvent2 throwIfError() throws Throwable {
        iterateHandlers();
        assertHandled();

        if (error != null) {
            throw error;
        }
        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ErrorEvent2Handler) eventHandler).handle(this);
    }
}
