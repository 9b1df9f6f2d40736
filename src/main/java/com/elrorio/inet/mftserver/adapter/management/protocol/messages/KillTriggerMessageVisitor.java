package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface KillTriggerMessageVisitor extends MessageHandler {
    void visit(KillTriggerMessage message, MessageConnection<Message> connection);
}
