package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetClientCertificateSummariesMessageVisitor extends MessageHandler {

    void visit(GetClientCertificateSummariesMessage message, MessageConnection<Message> connection);
}
