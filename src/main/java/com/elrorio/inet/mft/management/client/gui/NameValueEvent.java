package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class NameValueEvent
extends AbstractEvent {
    private final String name;
    private String value;

    public NameValueEvent(EventContext eventContext, String name) {
        super(eventContext);
        Assert.notNull(name);
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        Assert.notNull(value);
        this.value = value;
        this.setHandled();
    }

    public NameValueEvent fire() {
        this.iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((NameValueEventHandler)eventHandler).onNameValueEvent(this);
    }
}
