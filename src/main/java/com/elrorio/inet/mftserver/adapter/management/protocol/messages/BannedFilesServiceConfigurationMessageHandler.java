package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface BannedFilesServiceConfigurationMessageHandler extends MessageHandler {
  void handle(BannedFilesServiceConfigurationMessage message, MessageConnection<Message> connection);
}
