package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequestYHandler
  extends AdapterMessage
{
  public abstract void handle(SyncRequestY paramSyncRequestY, MessageConnection<Message> paramMessageConnection);
}
