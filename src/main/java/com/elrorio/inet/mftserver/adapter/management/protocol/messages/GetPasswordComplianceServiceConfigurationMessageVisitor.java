package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetPasswordComplianceServiceConfigurationMessageVisitor extends MessageHandler {
    void visit(GetPasswordComplianceServiceConfigurationMessage message, MessageConnection<Message> connection);
}
