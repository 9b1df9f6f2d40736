package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetManagementSyslogServiceConfigurationMessageVisitor extends MessageHandler {
    void visit(GetManagementSyslogServiceConfigurationMessage message, MessageConnection<Message> connection);
}
