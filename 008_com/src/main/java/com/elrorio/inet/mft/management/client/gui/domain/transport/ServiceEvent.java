package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public class ServiceEvent
  extends AbstractEvent
{
  private final ServiceDescriptor descriptor;
  private ServiceSettings details;
  public static boolean flag;
  
  public ServiceEvent(EventContext context, ServiceDescriptor descriptor)
  {
    super(context);
    Assert.notNull(descriptor);
    this.descriptor = descriptor;
  }
  
  public ServiceDescriptor getDescriptor()
  {
    return descriptor;
  }
  
  public ServiceSettings getDetails()
  {
    return details;
  }
  
  public void setDetails(ServiceSettings details)
  {
    Assert.notNull(details);
    this.details = details;
    setHandled();
  }
  
  public ServiceEvent dispatch()
    throws HandleException
  {
    iterateHandlers();
    assertHandled();
    return this;
  }
  
  @Override
  protected void accept(EventHandler handler)
  {
    ((ServiceEventHandler)handler).handle(this);
  }
}
