package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetAs2MessageRecordMessageHandler extends MessageHandler {

	public void handle(GetAs2MessageRecordMessage msg, MessageConnection<Message> conn);

}
