package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventHandler;

public abstract interface ConfigEventHandler
  extends EventHandler
{
  public abstract void handleEvent(ResourceEvent event);
}
