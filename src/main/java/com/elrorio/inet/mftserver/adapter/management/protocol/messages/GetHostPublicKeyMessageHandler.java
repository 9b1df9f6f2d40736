package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetHostPublicKeyMessageHandler extends MessageHandler {

	public void handle(GetHostPublicKeyMessage msg, MessageConnection<Message> conn);

}
