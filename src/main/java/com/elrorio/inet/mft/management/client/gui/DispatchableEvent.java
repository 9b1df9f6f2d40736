package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class DispatchableEvent
  extends AbstractEvent
{
  private final String name;
  private final Class type;
  private final List handlers;
  public static int instanceCount;
  
  public DispatchableEvent(EventContext context, String name, Class type)
  {
    super(context);
    Assert.notNull(name);
    this.name = name;
    
    Assert.notNull(type);
    this.type = type;
    
    handlers = new ArrayList();
    if (AbstractEvent.eventCount != 0) {
      instanceCount += 1;
    }
  }
  
  public String getName()
  {
    return name;
  }
  
  public Class getType()
  {
    return type;
  }
  
  public ServiceEditor[] getHandlers()
  {
    return (ServiceEditor[])handlers.toArray(new ServiceEditor[handlers.size()]);
  }
  
  public void addHandler(ServiceEditor editor)
  {
    Assert.notNull(editor);
    handlers.add(editor);
  }
  
  public DispatchableEvent fire()
  {
    iterateHandlers();
    return this;
  }
  
  @Override
  protected void accept(EventHandler visitor)
  {
    DispatchableEventHandler handler = (DispatchableEventHandler)visitor;
    handler.handle(this);
  }
}
