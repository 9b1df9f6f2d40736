package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface ServerStatisticsMessageVisitor extends MessageHandler {
    void visit(ServerStatisticsMessage message, MessageConnection<Message> connection);
}
