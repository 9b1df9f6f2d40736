package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetConnectionServiceConfigurationMessageVisitor extends MessageHandler {

    void visit(GetConnectionServiceConfigurationMessage message, MessageConnection<Message> connection);
}
