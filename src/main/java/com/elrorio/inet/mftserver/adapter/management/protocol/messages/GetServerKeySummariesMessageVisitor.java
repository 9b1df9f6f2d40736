package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetServerKeySummariesMessageVisitor extends MessageHandler {
    void visit(GetServerKeySummariesMessage message, MessageConnection<Message> connection);
}
