package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequestTHandler
  extends AdapterMessage
{
  public abstract void handle(SyncRequestT paramSyncRequestT, MessageConnection<Message> paramMessageConnection);
}
