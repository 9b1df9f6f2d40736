package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetReportsMessageVisitor extends MessageHandler {
    void visit(GetReportsMessage message, MessageConnection<Message> connection);
}
