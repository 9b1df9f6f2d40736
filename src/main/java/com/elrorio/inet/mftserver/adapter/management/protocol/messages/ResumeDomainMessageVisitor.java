package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface ResumeDomainMessageVisitor extends MessageHandler {
    void visit(ResumeDomainMessage message, MessageConnection<Message> connection);
}
