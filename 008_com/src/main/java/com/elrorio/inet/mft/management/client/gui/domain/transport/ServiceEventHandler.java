package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.util.event.EventHandler;

public abstract interface ServiceEventHandler
  extends EventHandler
{
  public abstract void handle(ServiceEvent event);
}
