package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface SyncRequestPHandler
  extends AdapterMessage
{
	public abstract void handle(NamedMessage paramNamedMessage, MessageConnection<Message> paramMessageConnection);
}
