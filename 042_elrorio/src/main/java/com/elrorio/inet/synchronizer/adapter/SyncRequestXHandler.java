package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequestXHandler
  extends AdapterMessage
{
  public abstract void handle(SyncRequestX paramSyncRequestX, MessageConnection<Message> paramMessageConnection);
}
