package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface ReplyHandler extends MessageHandler {
	void handle(ReplyMessage message, AsyncMessageConnection<Message> connection);
}
