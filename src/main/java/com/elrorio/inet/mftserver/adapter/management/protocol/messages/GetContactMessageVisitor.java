package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetContactMessageVisitor extends MessageHandler {

    void visit(GetContactMessage message, MessageConnection<Message> connection);
}
