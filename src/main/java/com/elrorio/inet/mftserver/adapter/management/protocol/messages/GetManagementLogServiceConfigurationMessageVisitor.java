package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetManagementLogServiceConfigurationMessageVisitor extends MessageHandler {
    void visit(GetManagementLogServiceConfigurationMessage message, MessageConnection<Message> connection);
}
