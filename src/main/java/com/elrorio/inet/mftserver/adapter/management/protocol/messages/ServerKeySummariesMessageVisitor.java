package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface ServerKeySummariesMessageVisitor extends MessageHandler {
    void visit(ServerKeySummariesMessage message, MessageConnection<Message> connection);
}
