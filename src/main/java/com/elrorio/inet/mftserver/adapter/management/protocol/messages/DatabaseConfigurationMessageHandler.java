package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface DatabaseConfigurationMessageHandler extends MessageHandler {

	public void handle(DatabaseConfigurationMessage msg, MessageConnection<Message> conn);

}
