package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface ErrorMessageHandler
  extends AdapterMessage
{
  public abstract void handle(ErrorMessage message, MessageConnection<Message> connection);
}
