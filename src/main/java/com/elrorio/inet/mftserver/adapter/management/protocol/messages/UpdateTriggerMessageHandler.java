package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface UpdateTriggerMessageHandler extends MessageHandler {
  void handle(UpdateTriggerMessage message, MessageConnection<Message> connection);
}
