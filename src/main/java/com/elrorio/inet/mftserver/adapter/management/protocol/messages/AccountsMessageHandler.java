package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AccountsMessageHandler extends MessageHandler {
  void handle(AccountsMessage message, MessageConnection<Message> connection);
}
