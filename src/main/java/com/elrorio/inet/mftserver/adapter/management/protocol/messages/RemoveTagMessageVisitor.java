package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface RemoveTagMessageVisitor extends MessageHandler {
    void visit(RemoveTagMessage message, MessageConnection<Message> connection);
}
