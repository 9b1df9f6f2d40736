package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetJmxServiceConfigurationMessageHandler extends MessageHandler {

	public void handle(GetJmxServiceConfigurationMessage msg, MessageConnection<Message> conn);

}
