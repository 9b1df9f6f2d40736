package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface SetGroupAccountsMessageVisitor extends MessageHandler {
    void visit(SetGroupAccountsMessage message, MessageConnection<Message> connection);
}
