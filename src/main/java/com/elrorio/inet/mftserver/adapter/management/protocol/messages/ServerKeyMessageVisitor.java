package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface ServerKeyMessageVisitor extends MessageHandler {
    void visit(ServerKeyMessage message, MessageConnection<Message> connection);
}
