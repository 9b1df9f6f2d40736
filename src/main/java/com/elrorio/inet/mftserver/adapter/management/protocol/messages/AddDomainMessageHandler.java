package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AddDomainMessageHandler extends MessageHandler {
  void handle(AddDomainMessage message, MessageConnection<Message> connection);
}
