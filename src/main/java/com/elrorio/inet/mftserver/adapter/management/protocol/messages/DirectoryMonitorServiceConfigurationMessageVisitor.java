package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface DirectoryMonitorServiceConfigurationMessageVisitor extends MessageHandler {

    void visit(DirectoryMonitorServiceConfigurationMessage message, MessageConnection<Message> connection);
}
