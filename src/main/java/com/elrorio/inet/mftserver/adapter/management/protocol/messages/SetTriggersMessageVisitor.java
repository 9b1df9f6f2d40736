package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface SetTriggersMessageVisitor extends MessageHandler {
    void visit(SetTriggersMessage message, MessageConnection<Message> connection);
}
