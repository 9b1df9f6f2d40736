package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface LoginMessageVisitor extends MessageHandler {
    void visit(LoginMessage message, MessageConnection<Message> connection);
}
