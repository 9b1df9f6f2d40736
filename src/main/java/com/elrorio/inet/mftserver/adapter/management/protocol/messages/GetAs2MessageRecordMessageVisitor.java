package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetAs2MessageRecordMessageVisitor extends MessageHandler {

    void visit(GetAs2MessageRecordMessage message, MessageConnection<Message> connection);
}
