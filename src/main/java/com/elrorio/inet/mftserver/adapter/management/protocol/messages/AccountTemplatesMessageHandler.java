package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AccountTemplatesMessageHandler extends MessageHandler {
  void handle(AccountTemplatesMessage message, MessageConnection<Message> connection);
}
