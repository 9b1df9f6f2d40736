package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AddHostCertificateMessageHandler extends MessageHandler {
  void handle(AddHostCertificateMessage message, MessageConnection<Message> connection);
}
