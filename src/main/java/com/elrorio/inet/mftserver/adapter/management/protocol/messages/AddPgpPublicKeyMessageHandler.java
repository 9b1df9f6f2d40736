package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AddPgpPublicKeyMessageHandler extends MessageHandler {
  void handle(AddPgpPublicKeyMessage message, MessageConnection<Message> connection);
}
