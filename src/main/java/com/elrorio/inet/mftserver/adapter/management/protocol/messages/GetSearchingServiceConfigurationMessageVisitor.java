package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetSearchingServiceConfigurationMessageVisitor extends MessageHandler {
    void visit(GetSearchingServiceConfigurationMessage message, MessageConnection<Message> connection);
}
