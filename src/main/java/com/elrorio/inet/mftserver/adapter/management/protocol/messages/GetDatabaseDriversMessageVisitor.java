package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetDatabaseDriversMessageVisitor extends MessageHandler {

    void visit(GetDatabaseDriversMessage message, MessageConnection<Message> connection);
}
