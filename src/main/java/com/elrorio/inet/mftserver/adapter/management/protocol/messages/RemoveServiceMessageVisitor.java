package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface RemoveServiceMessageVisitor extends MessageHandler {
    void visit(RemoveServiceMessage message, MessageConnection<Message> connection);
}
