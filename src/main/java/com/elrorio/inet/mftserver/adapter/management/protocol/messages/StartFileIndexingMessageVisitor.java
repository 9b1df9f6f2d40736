package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface StartFileIndexingMessageVisitor extends MessageHandler {
    void visit(StartFileIndexingMessage message, MessageConnection<Message> connection);
}
