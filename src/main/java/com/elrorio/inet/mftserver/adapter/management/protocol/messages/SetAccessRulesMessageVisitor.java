package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface SetAccessRulesMessageVisitor extends MessageHandler {
    void visit(SetAccessRulesMessage message, MessageConnection<Message> connection);
}
