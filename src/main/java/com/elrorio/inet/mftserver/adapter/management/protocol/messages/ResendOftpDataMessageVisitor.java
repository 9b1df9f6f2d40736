package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface ResendOftpDataMessageVisitor extends MessageHandler {
    void visit(ResendOftpDataMessage message, MessageConnection<Message> connection);
}
