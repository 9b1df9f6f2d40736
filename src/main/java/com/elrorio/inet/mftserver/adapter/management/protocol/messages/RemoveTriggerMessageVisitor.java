package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface RemoveTriggerMessageVisitor extends MessageHandler {
    void visit(RemoveTriggerMessage message, MessageConnection<Message> connection);
}
