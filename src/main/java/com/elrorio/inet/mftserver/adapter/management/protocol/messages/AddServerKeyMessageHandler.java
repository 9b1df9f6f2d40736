package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AddServerKeyMessageHandler extends MessageHandler {
  void handle(AddServerKeyMessage message, MessageConnection<Message> connection);
}
