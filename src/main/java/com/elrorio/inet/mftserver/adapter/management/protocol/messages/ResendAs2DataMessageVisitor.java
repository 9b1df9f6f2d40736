package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface ResendAs2DataMessageVisitor extends MessageHandler {
    void visit(ResendAs2DataMessage message, MessageConnection<Message> connection);
}
