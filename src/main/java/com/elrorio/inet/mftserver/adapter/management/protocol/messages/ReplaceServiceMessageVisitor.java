package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface ReplaceServiceMessageVisitor extends MessageHandler {
    void visit(ReplaceServiceMessage message, MessageConnection<Message> connection);
}
