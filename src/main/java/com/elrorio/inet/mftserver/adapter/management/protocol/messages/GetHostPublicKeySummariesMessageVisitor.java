package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetHostPublicKeySummariesMessageVisitor extends MessageHandler {

    void visit(GetHostPublicKeySummariesMessage message, MessageConnection<Message> connection);
}
