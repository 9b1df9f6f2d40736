package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class ResourceEvent extends AbstractEvent {

    private final List handlers = new ArrayList();
    public static int suspended = 0;

    public ResourceEvent(EventContext context) {
        super(context);
    }

    public ResourcePanel[] getHandlers() {
        return (ResourcePanel[]) handlers.toArray(new ResourcePanel[handlers.size()]);
    }

    public void addHandler(ResourcePanel handler) {
        Assert.notNull(handler);

        handlers.add(handler);
    }

    public ResourceEvent fire() {
        iterateHandlers();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((ResourceEventListener) handler).onEvent(this);
    }
}
