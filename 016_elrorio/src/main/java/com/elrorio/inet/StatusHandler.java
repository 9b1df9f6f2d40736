package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface StatusHandler extends MessageHandler {
	void handle(StatusMessage message, AsyncMessageConnection<Message> connection);
}
