package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetPgpSecretKeySummariesMessageVisitor extends MessageHandler {
    void visit(GetPgpSecretKeySummariesMessage message, MessageConnection<Message> connection);
}
