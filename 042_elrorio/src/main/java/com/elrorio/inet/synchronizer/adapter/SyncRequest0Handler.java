package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequest0Handler
  extends AdapterMessage
{
  public abstract void handle(SyncRequest0 paramSyncRequest0, MessageConnection<Message> paramMessageConnection);
}
