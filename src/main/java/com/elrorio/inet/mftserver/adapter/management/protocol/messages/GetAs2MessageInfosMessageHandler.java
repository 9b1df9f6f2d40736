package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetAs2MessageInfosMessageHandler extends MessageHandler {

	public void handle(GetAs2MessageInfosMessage msg, MessageConnection<Message> conn);

}
