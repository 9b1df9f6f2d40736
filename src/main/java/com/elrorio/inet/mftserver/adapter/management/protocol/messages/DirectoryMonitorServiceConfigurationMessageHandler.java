package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface DirectoryMonitorServiceConfigurationMessageHandler extends MessageHandler {

	public void handle(DirectoryMonitorServiceConfigurationMessage msg, MessageConnection<Message> conn);

}
