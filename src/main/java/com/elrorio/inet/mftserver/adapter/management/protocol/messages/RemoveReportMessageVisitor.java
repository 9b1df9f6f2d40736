package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface RemoveReportMessageVisitor extends MessageHandler {
    void visit(RemoveReportMessage message, MessageConnection<Message> connection);
}
