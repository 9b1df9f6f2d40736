package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AddClientCertificateMessageHandler extends MessageHandler {
  void handle(AddClientCertificateMessage message, MessageConnection<Message> connection);
}
