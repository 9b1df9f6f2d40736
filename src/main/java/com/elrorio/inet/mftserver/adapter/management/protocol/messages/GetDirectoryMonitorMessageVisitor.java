package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetDirectoryMonitorMessageVisitor extends MessageHandler {

    void visit(GetDirectoryMonitorMessage message, MessageConnection<Message> connection);
}
