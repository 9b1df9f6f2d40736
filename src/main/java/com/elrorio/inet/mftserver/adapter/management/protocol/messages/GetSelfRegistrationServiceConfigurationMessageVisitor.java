package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetSelfRegistrationServiceConfigurationMessageVisitor extends MessageHandler {
    void visit(GetSelfRegistrationServiceConfigurationMessage message, MessageConnection<Message> connection);
}
