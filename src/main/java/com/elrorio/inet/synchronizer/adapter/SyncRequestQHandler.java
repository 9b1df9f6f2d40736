package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequestQHandler
  extends AdapterMessage
{
  public abstract void handle(OptionalIntMessage paramOptionalIntMessage, MessageConnection<Message> paramMessageConnection);
}
