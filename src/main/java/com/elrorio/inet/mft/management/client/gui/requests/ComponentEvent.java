package com.elrorio.inet.mft.management.client.gui.requests;

import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class ComponentEvent extends AbstractEvent {

    private final String name;
    private final Class type;
    private final List items;

    public ComponentEvent(EventContext context, String name, Class type) {
        super(context);
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(type);
        this.type = type;
        this.items = new ArrayList();
    }

    public String getName() {
        return name;
    }

    public Class getType() {
        return type;
    }

    public ServicePanel[] getItems() {
        return (ServicePanel[])items.toArray(new ServicePanel[items.size()]);
    }

    public void addItem(ServicePanel item) {
        Assert.notNull(item);
        items.add(item);
    }

    public ComponentEvent fire() {
        iterateHandlers();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((RequestBinder)handler).handle(this);
    }

}
