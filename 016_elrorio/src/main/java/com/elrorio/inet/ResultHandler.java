package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface ResultHandler extends MessageHandler {
	void handle(ResultMessage message, AsyncMessageConnection<Message> connection);
}
