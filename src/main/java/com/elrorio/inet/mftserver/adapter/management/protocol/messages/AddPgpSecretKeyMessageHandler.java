package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AddPgpSecretKeyMessageHandler extends MessageHandler {
  void handle(AddPgpSecretKeyMessage message, MessageConnection<Message> connection);
}
