package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract interface NamedMessageHandler
  extends AdapterMessage
{
	public abstract void handle(NamedMessage message, MessageConnection<Message> connection);
}
