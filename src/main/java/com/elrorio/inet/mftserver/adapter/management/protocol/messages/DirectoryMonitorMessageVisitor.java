package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface DirectoryMonitorMessageVisitor extends MessageHandler {

    void visit(DirectoryMonitorMessage message, MessageConnection<Message> connection);
}
