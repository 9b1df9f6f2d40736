package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AddRoleMessageHandler extends MessageHandler {
  void handle(AddRoleMessage message, MessageConnection<Message> connection);
}
