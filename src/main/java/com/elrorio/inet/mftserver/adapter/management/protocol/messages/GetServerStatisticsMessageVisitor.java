package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetServerStatisticsMessageVisitor extends MessageHandler {
    void visit(GetServerStatisticsMessage message, MessageConnection<Message> connection);
}
