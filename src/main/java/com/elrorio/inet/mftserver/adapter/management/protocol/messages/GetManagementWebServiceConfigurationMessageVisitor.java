package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetManagementWebServiceConfigurationMessageVisitor extends MessageHandler {
    void visit(GetManagementWebServiceConfigurationMessage message, MessageConnection<Message> connection);
}
