package com.elrorio.inet;

public class ClientEventAdapter
  implements ClientEventListener
{
  @Override
  public void connected(ConnectedEvent event) {}
  
  @Override
  public void disconnected(DisconnectedEvent event) {}
  
  @Override
  public void commandSent(CommandEvent event) {}
  
  @Override
  public void responseReceived(ResponseEvent event) {}
}
