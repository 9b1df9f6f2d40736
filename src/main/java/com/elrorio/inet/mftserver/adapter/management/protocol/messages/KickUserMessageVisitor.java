package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface KickUserMessageVisitor extends MessageHandler {
    void visit(KickUserMessage message, MessageConnection<Message> connection);
}
