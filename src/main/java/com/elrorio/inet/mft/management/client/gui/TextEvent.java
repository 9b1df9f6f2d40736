package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class TextEvent extends AbstractEvent {

    private final String name;

    public TextEvent(EventContext context, String name) {
        super(context);
        Assert.notNull(name);
        this.name = name;
    }


    public String getName() {
        return name;
    }

    public void dispatch() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((TextEventHandler)eventHandler).handleTextEvent(this);
    }
}
