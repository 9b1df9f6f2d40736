package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface DeleteDirectoryMessageVisitor extends MessageHandler {

    void visit(DeleteDirectoryMessage message, MessageConnection<Message> connection);
}
