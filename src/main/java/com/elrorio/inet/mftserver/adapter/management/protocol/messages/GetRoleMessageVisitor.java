package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetRoleMessageVisitor extends MessageHandler {
    void visit(GetRoleMessage message, MessageConnection<Message> connection);
}
