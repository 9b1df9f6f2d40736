package com.elrorio.ftpapplet;

import java.util.EventListener;

public abstract interface ConnectionListener
  extends EventListener
{
  public abstract void onConnect(TransferEvent event);
  
  public abstract void onDisconnect(TransferEvent event);
}
