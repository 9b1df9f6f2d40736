package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface DeleteDirectoryMessageHandler extends MessageHandler {

	public void handle(DeleteDirectoryMessage msg, MessageConnection<Message> conn);

}
