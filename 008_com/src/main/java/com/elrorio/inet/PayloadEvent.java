/*
 * Event that wraps a required ConnectionContext. dispatch runs iterateHandlers, and accept casts
 * each handler to NetEventHandler, so any other handler type fails with a ClassCastException.
 */
package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class PayloadEvent extends AbstractEvent {
    private final ConnectionContext payload;

    public PayloadEvent(EventContext eventContext, ConnectionContext payload) {
        super(eventContext);
        Assert.notNull(payload);
        this.payload = payload;
    }

    public ConnectionContext getPayload() {
        return payload;
    }

    public void dispatch() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((NetEventHandler) eventHandler).handle(this);
    }
}
