package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class NotificationEvent
extends AbstractEvent {
    private final String value;

    public NotificationEvent(EventContext context, String value) {
        super(context);
        Assert.notNull(value);
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public void fire() {
        this.iterateHandlers();
    }

    protected void accept(EventHandler handler) {
        ((ContextEventHandler)handler).handle(this);
    }
}
