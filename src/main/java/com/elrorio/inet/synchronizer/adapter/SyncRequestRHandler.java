package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequestRHandler
  extends AdapterMessage
{
  public abstract void handle(NoPayloadMessage paramNoPayloadMessage, MessageConnection<Message> paramMessageConnection);
}
