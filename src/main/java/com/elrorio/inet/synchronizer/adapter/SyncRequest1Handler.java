package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequest1Handler
  extends AdapterMessage
{
  public abstract void handle(StatusMessage paramStatusMessage, MessageConnection<Message> paramMessageConnection);
}
