package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface EventHandler extends MessageHandler {
	void handle(EventMessage message, AsyncMessageConnection<Message> connection);
}
