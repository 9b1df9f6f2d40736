package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequestSHandler
  extends AdapterMessage
{
  public abstract void handle(SyncRequestS paramSyncRequestS, MessageConnection<Message> paramMessageConnection);
}
