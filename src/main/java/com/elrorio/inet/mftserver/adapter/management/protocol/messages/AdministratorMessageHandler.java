package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AdministratorMessageHandler extends MessageHandler {
  void handle(AdministratorMessage message, MessageConnection<Message> connection);
}
