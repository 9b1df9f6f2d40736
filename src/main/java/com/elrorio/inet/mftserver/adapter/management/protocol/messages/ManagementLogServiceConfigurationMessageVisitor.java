package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface ManagementLogServiceConfigurationMessageVisitor extends MessageHandler {
    void visit(ManagementLogServiceConfigurationMessage message, MessageConnection<Message> connection);
}
