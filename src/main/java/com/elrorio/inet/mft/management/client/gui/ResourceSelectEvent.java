package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceSelectEvent extends AbstractEvent {
  private final ResourceDescriptor descriptor;
  private RemoteResource resource;

  public ResourceSelectEvent(EventContext context, ResourceDescriptor descriptor) {
    super(context);
    Assert.notNull(descriptor);
    this.descriptor = descriptor;
  }

  public ResourceDescriptor getDescriptor() {
    return descriptor;
  }

  public RemoteResource getResource() {
    return resource;
  }

  public void setResource(RemoteResource resource) {
    Assert.notNull(resource);
    this.resource = resource;
    setHandled();
  }

  public ResourceSelectEvent dispatch() throws HandleException {
    iterateHandlers();
    assertHandled();
    return this;
  }

  @Override
  protected void accept(EventHandler handler) {
    ((ServiceEventHandler2) handler).handleEvent(this);
  }
}
