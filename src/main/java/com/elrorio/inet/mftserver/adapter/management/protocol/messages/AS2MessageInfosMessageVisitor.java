package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AS2MessageInfosMessageVisitor extends MessageHandler {

    void visit(AS2MessageInfosMessage message, MessageConnection<Message> connection);
}
