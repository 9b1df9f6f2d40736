package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface UpdateTriggerOrderMessageHandler extends MessageHandler {
  void handle(UpdateTriggerOrderMessage message, MessageConnection<Message> connection);
}
