package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.event.EventHandler;

public abstract interface TokenEventHandler extends EventHandler
{
  public abstract void handleLoginRequest(GenerateKeyPairMsg msg);
}
