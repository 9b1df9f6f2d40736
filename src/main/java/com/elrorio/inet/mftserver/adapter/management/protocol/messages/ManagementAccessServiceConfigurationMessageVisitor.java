package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface ManagementAccessServiceConfigurationMessageVisitor extends MessageHandler {
    void visit(ManagementAccessServiceConfigurationMessage message, MessageConnection<Message> connection);
}
