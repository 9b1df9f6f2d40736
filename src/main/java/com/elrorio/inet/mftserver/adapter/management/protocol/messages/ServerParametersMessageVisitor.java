package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface ServerParametersMessageVisitor extends MessageHandler {
    void visit(ServerParametersMessage message, MessageConnection<Message> connection);
}
