package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Event with a name and a type.
 *
 */
public class NamedEvent extends AbstractEvent {

    private final String name;
    private final Class type;
    private final List handlers;
    public static int createdCount = 0;

    public NamedEvent(EventContext context, String name, Class type) {
        super(context);
        int n = createdCount;

        Assert.notNull(name);
        this.name = name;
        Assert.notNull(type);
        this.type = type;
        handlers = new ArrayList();

        if (AbstractEvent.swapPending)
            createdCount = ++n;
    }

    public String getName() {
        return name;
    }

    public Class getType() {
        return type;
    }

    public ServiceDescriptorEditor[] getHandlers() {
        return (ServiceDescriptorEditor[]) handlers.toArray(new ServiceDescriptorEditor[handlers.size()]);
    }

    public void addHandler(ServiceDescriptorEditor handler) {
        Assert.notNull(handler);
        handlers.add(handler);
    }

    public NamedEvent dispatch() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ClassEventHandler) handler).handle(this);
    }
}
