package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface PauseDomainMessageVisitor extends MessageHandler {
    void visit(PauseDomainMessage message, MessageConnection<Message> connection);
}
