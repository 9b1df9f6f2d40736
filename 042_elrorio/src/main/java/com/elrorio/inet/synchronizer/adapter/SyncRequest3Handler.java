package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequest3Handler
  extends AdapterMessage
{
  public abstract void handle(SyncRequest3 paramSyncRequest3, MessageConnection<Message> paramMessageConnection);
}
