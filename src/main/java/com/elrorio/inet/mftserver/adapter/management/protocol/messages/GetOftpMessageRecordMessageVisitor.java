package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetOftpMessageRecordMessageVisitor extends MessageHandler {
    void visit(GetOftpMessageRecordMessage message, MessageConnection<Message> connection);
}
