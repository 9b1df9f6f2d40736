package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AccountTemplateMessageHandler extends MessageHandler {
  void handle(AccountTemplateMessage message, MessageConnection<Message> connection);
}
