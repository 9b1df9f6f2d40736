package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface RolesMessageVisitor extends MessageHandler {
    void visit(RolesMessage message, MessageConnection<Message> connection);
}
