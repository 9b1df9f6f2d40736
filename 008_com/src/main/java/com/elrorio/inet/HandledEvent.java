package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class HandledEvent extends ContextEvent
{
    public HandledEvent(ConnectionContext context)
    {
        super(context);
    }

    private NamedEvent handler;

    public NamedEvent getHandler()
    {
        return handler;
    }

    public void setHandler(NamedEvent handler)
    {
        Assert.notNull(handler);
        this.handler = handler;

        setHandled();
    }

    public HandledEvent dispatch()
        throws HandleException
    {
        iterateHandlers();

        assertHandled();

        return this;
    }

    protected void accept(EventHandler handler)
    {
        ((ResultHandler)handler).handle(this);
    }
}
