package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AccountQuotaMessageHandler extends MessageHandler {
  void handle(AccountQuotaMessage message, MessageConnection<Message> connection);
}
