package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface As2ConfigurationMessageHandler extends MessageHandler {
  void handle(As2ConfigurationMessage message, MessageConnection<Message> connection);
}
