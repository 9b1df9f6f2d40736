package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface NoPayloadMessageHandler
  extends AdapterMessage
{
  public abstract void handle(NoPayloadMessage message, MessageConnection<Message> connection);
}
