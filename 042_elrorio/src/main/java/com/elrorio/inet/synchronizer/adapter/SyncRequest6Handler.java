package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequest6Handler
  extends AdapterMessage
{
  public abstract void handle(SyncRequest6 paramSyncRequest6, MessageConnection<Message> paramMessageConnection);
}
