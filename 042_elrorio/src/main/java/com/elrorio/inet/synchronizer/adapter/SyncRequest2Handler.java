package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequest2Handler
  extends AdapterMessage
{
  public abstract void handle(SyncRequest2 paramSyncRequest2, MessageConnection<Message> paramMessageConnection);
}
