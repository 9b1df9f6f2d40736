package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class StringValueEvent extends AbstractEvent
{

    public StringValueEvent(EventContext context, String name)
    {
        super(context);
        Assert.notNull(name);
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        Assert.notNull(value);
        this.value = value;
        setHandled();
    }

    public StringValueEvent dispatch()
    {
        iterateHandlers();
        return this;
    }

    protected void accept(EventHandler handler)
    {
        ((TemplateEventHandler)handler).onUpdate(this);
    }

    private final String name;
    private String value;
}
