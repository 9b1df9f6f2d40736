package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AdministratorAuthenticationServiceConfigurationMessageHandler extends MessageHandler {
  void handle(AdministratorAuthenticationServiceConfigurationMessage message, MessageConnection<Message> connection);
}
