package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public abstract class EventBoundComponent
    implements FieldEventHandler
{

    protected EventBoundComponent(EventContext context)
    {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(FieldEvent.class, this);
    }

    protected final EventContext context;
    public static int instanceCount = 0;

}
