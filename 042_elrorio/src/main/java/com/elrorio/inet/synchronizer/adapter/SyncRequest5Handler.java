package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequest5Handler
  extends AdapterMessage
{
  public abstract void handle(SyncRequest5 paramSyncRequest5, MessageConnection<Message> paramMessageConnection);
}
