package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.event.EventHandler;

public abstract interface SessionEventHandler extends EventHandler
{
  public abstract void handleLoginEvent(DisableKeyMsg msg);
}
