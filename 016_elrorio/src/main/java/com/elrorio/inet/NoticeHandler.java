package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface NoticeHandler extends MessageHandler {
	void handle(NoticeMessage message, AsyncMessageConnection<Message> connection);
}
