package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetBannedFilesServiceConfigurationMessageHandler extends MessageHandler {

	public void handle(GetBannedFilesServiceConfigurationMessage msg, MessageConnection<Message> conn);

}
