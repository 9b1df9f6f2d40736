package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface ResumeTriggerMessageVisitor extends MessageHandler {
    void visit(ResumeTriggerMessage message, MessageConnection<Message> connection);
}
