package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetHostCertificateMessageVisitor extends MessageHandler {

    void visit(GetHostCertificateMessage message, MessageConnection<Message> connection);
}
