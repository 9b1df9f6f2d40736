package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetMonitorsMessageVisitor extends MessageHandler {
    void visit(GetMonitorsMessage message, MessageConnection<Message> connection);
}
