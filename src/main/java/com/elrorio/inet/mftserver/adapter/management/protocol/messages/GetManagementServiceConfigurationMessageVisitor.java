package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetManagementServiceConfigurationMessageVisitor extends MessageHandler {
    void visit(GetManagementServiceConfigurationMessage message, MessageConnection<Message> connection);
}
