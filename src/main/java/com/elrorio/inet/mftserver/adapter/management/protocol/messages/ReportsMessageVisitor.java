package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface ReportsMessageVisitor extends MessageHandler {
    void visit(ReportsMessage message, MessageConnection<Message> connection);
}
