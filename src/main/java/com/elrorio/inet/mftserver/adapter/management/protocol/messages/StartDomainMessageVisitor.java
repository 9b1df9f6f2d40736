package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface StartDomainMessageVisitor extends MessageHandler {
    void visit(StartDomainMessage message, MessageConnection<Message> connection);
}
