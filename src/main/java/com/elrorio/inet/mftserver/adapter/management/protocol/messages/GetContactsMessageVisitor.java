package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetContactsMessageVisitor extends MessageHandler {

    void visit(GetContactsMessage message, MessageConnection<Message> connection);
}
