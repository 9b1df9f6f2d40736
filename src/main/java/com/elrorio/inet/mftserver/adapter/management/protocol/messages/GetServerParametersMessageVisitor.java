package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetServerParametersMessageVisitor extends MessageHandler {
    void visit(GetServerParametersMessage message, MessageConnection<Message> connection);
}
