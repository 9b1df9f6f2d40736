package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface OptionalIntMessageHandler
  extends AdapterMessage
{
  public abstract void handle(OptionalIntMessage message, MessageConnection<Message> connection);
}
