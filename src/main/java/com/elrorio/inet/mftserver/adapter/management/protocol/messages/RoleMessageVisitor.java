package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface RoleMessageVisitor extends MessageHandler {
    void visit(RoleMessage message, MessageConnection<Message> connection);
}
