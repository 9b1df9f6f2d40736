package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetRolesMessageVisitor extends MessageHandler {
    void visit(GetRolesMessage message, MessageConnection<Message> connection);
}
