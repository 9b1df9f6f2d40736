package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequest4Handler
  extends AdapterMessage
{
  public abstract void handle(SyncRequest4 paramSyncRequest4, MessageConnection<Message> paramMessageConnection);
}
