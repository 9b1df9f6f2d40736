package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequestUHandler
  extends AdapterMessage
{
  public abstract void handle(ErrorMessage paramErrorMessage, MessageConnection<Message> paramMessageConnection);
}
