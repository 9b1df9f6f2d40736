package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface RemoveRoleMessageVisitor extends MessageHandler {
    void visit(RemoveRoleMessage message, MessageConnection<Message> connection);
}
