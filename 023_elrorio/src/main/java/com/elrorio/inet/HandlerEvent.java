package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.HashSet;
import java.util.Set;

public class HandlerEvent extends AbstractEvent
{

    private final Set handlers = new HashSet();

    public HandlerEvent(EventContext context)
    {
        super(context);
    }


    public void addHandler(Session l)
    {
        Assert.notNull(l);
        handlers.add(l);
    }


    public void fireEvent()
    {
        iterateHandlers();
    }


    protected void accept(EventHandler eventHandler)
    {
        ((HandlerEventListener)eventHandler).handle(this);
    }

}
