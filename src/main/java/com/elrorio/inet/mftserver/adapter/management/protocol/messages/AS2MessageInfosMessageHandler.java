package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AS2MessageInfosMessageHandler extends MessageHandler {

	public void handle(AS2MessageInfosMessage msg, MessageConnection<Message> conn);

}
