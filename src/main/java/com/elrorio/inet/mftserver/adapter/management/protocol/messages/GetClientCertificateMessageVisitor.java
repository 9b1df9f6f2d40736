package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetClientCertificateMessageVisitor extends MessageHandler {

    void visit(GetClientCertificateMessage message, MessageConnection<Message> connection);
}
