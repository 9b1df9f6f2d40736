package com.elrorio.inet;

import com.elrorio.util.event.HandleException;

public abstract class NamedEvent extends ContextEvent
{
    protected NamedEvent(ConnectionContext context)
    {
        super(context);
    }

    public void setHandled()
    {
        super.setHandled();
    }

    public void dispatch()
        throws HandleException
    {
        iterateHandlers();

        assertHandled();
    }

    public abstract String getName();

    public abstract String getParametersString();

    public String toString()
    {
        return getName() + " " + getParametersString();
    }
}
