package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface RemoveServerKeyMessageVisitor extends MessageHandler {
    void visit(RemoveServerKeyMessage message, MessageConnection<Message> connection);
}
