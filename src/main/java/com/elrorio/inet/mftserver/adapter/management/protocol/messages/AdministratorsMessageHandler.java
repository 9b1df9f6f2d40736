package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AdministratorsMessageHandler extends MessageHandler {
  void handle(AdministratorsMessage message, MessageConnection<Message> connection);
}
