package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface UpdateTriggerServiceConfigurationMessageHandler extends MessageHandler {
  void handle(UpdateTriggerServiceConfigurationMessage message, MessageConnection<Message> connection);
}
