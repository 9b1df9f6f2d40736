package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetHostCertificateSummariesMessageVisitor extends MessageHandler {

    void visit(GetHostCertificateSummariesMessage message, MessageConnection<Message> connection);
}
