package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequestVHandler
  extends AdapterMessage
{
  public abstract void handle(SyncRequestV paramSyncRequestV, MessageConnection<Message> paramMessageConnection);
}
