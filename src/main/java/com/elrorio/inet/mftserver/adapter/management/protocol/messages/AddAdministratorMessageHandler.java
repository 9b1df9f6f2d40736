package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AddAdministratorMessageHandler extends MessageHandler {
  void handle(AddAdministratorMessage message, MessageConnection<Message> connection);
}
