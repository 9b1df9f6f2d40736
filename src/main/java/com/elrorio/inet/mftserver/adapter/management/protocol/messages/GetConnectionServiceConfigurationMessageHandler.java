package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetConnectionServiceConfigurationMessageHandler extends MessageHandler {

	public void handle(GetConnectionServiceConfigurationMessage msg, MessageConnection<Message> conn);

}
