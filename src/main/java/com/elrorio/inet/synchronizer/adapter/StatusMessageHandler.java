package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface StatusMessageHandler
  extends AdapterMessage
{
  public abstract void handle(StatusMessage message, MessageConnection<Message> connection);
}
