package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetClientPublicKeySummariesMessageVisitor extends MessageHandler {

    void visit(GetClientPublicKeySummariesMessage message, MessageConnection<Message> connection);
}
