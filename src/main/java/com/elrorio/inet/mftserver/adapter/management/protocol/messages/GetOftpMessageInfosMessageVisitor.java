package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetOftpMessageInfosMessageVisitor extends MessageHandler {
    void visit(GetOftpMessageInfosMessage message, MessageConnection<Message> connection);
}
