package com.elrorio.inet.mft.management.server;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.ArrayList;
import java.util.List;

public class ClassListEvent extends AbstractEvent
{
  private final List classes = new ArrayList();

  public ClassListEvent(EventContext context) {
    super(context);
  }

  public Class[] getClasses() {
    return (Class[])(Class[])this.classes.toArray(new Class[this.classes.size()]);
  }

  public void addClass(Class c)
  {
    Assert.notNull(c);
    this.classes.add(c);
  }

  public ClassListEvent fire()
  {
    iterateHandlers();
    return this;
  }

  @Override
  protected void accept(EventHandler handler)
  {
    ((ClassListEventHandler)handler).handle(this);
  }
}
