package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface BannedFilesServiceConfigurationMessageHandler extends MessageHandler {

    void handleBannedFilesServiceConfiguration(BannedFilesServiceConfigurationMessage m, MessageConnection<Message> c);

}
