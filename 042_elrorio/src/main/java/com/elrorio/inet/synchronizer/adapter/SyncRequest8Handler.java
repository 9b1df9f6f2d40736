package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequest8Handler
  extends AdapterMessage
{
  public abstract void handle(SyncRequest8 paramSyncRequest8, MessageConnection<Message> paramMessageConnection);
}
