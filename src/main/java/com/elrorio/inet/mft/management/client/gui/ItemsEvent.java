package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class ItemsEvent extends AbstractEvent {

    private final List items = new ArrayList();

    public ItemsEvent(EventContext eventContext) {
        super(eventContext);
    }

    public ResourceEditor[] getItems() {
        return (ResourceEditor[]) items.toArray(new ResourceEditor[items.size()]);
    }

    public void addItem(ResourceEditor item) {
        Assert.notNull(item);
        items.add(item);
    }

    public ItemsEvent fire() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ValueEventHandler) eventHandler).handle(this);
    }

}
