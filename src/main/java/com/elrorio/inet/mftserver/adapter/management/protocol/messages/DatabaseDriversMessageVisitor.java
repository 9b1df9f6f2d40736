package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface DatabaseDriversMessageVisitor extends MessageHandler {

    void visit(DatabaseDriversMessage message, MessageConnection<Message> connection);
}
