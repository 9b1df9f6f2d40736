package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface UpdateTradingPartnerMessageHandler extends MessageHandler {
  void handle(UpdateTradingPartnerMessage message, MessageConnection<Message> connection);
}
