package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public class HandlerDispatchEvent extends ContextEvent
{
	public HandlerDispatchEvent(Session session)
	{
		super(session);
	}
	
    @Override
    protected void accept(EventHandler handler) 
    {
     ((HandlerDispatchEventHandler)handler).handle(this);
    }
}
