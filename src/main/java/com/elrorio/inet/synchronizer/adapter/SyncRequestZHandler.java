package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequestZHandler
  extends AdapterMessage
{
  public abstract void handle(SyncEntry paramSyncEntry, MessageConnection<Message> paramMessageConnection);
}
