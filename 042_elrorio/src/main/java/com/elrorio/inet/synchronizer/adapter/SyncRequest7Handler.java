package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequest7Handler
  extends AdapterMessage
{
  public abstract void handle(SyncRequest7 paramSyncRequest7, MessageConnection<Message> paramMessageConnection);
}
