package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AddHostPublicKeyMessageHandler extends MessageHandler {
  void handle(AddHostPublicKeyMessage message, MessageConnection<Message> connection);
}
