package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetGroupsMessageVisitor extends MessageHandler {

    void visit(GetGroupsMessage message, MessageConnection<Message> connection);
}
