package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AddTagMessageHandler extends MessageHandler {
  void handle(AddTagMessage message, MessageConnection<Message> connection);
}
