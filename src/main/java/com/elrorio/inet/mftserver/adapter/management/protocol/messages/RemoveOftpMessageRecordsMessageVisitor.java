package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface RemoveOftpMessageRecordsMessageVisitor extends MessageHandler {
    void visit(RemoveOftpMessageRecordsMessage message, MessageConnection<Message> connection);
}
