package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetLogMessageVisitor extends MessageHandler {

    void visit(GetLogMessage message, MessageConnection<Message> connection);
}
