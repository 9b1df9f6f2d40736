package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetPgpPublicKeySummariesMessageVisitor extends MessageHandler {
    void visit(GetPgpPublicKeySummariesMessage message, MessageConnection<Message> connection);
}
