package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncEntryHandler
  extends AdapterMessage
{
  public abstract void handle(SyncEntry entry, MessageConnection<Message> connection);
}
