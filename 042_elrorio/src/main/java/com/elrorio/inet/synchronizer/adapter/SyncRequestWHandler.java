package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequestWHandler
  extends AdapterMessage
{
  public abstract void handle(SyncRequestW paramSyncRequestW, MessageConnection<Message> paramMessageConnection);
}
