package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AddServiceMessageHandler extends MessageHandler {
  void handle(AddServiceMessage message, MessageConnection<Message> connection);
}
