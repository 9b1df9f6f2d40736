package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class DispatchEvent extends AbstractHandledEvent
{
    public DispatchEvent(final Session session)
    {
        super(session);
    }

    public void setHandled()
    {
        super.setHandled();
    }

    public DispatchEvent dispatch()
        throws HandleException
    {
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(final EventHandler handler)
    {
        ((DataEventHandler3)handler).handleEvent(this);
    }
}
