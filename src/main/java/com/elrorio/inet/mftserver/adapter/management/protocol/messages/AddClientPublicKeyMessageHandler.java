package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AddClientPublicKeyMessageHandler extends MessageHandler {
  void handle(AddClientPublicKeyMessage message, MessageConnection<Message> connection);
}
