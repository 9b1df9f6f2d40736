package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetServerKeyMessageVisitor extends MessageHandler {
    void visit(GetServerKeyMessage message, MessageConnection<Message> connection);
}
