package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class WrappedEventCommand extends AbstractEvent
{

    private final WrappedItem wrapped;

    public WrappedEventCommand(Session connection, WrappedItem wrapped)
    {
        super(connection);
        Assert.notNull(wrapped);
        this.wrapped = wrapped;
    }

    public WrappedItem getWrapped()
    {
        return wrapped;

    }

    public void setHandled()
    {
        super.setHandled();

    }

    public WrappedEventCommand dispatch() throws HandleException
    {
        iterateHandlers();
        assertHandled();
        return this;

    }

    protected void accept(EventHandler handler)
    {
        ((WrappedEventCommandHandler)handler).handle(this);

    }
}
