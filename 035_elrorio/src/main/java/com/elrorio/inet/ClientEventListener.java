package com.elrorio.inet;

import java.util.EventListener;

public abstract interface ClientEventListener
  extends EventListener
{
	public abstract void connected(ConnectedEvent event);
  public abstract void disconnected(DisconnectedEvent event);
  public abstract void commandSent(CommandEvent event);
  public abstract void responseReceived(ResponseEvent event);
}
