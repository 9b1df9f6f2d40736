package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetJmxServiceConfigurationMessageVisitor extends MessageHandler {

    void visit(GetJmxServiceConfigurationMessage message, MessageConnection<Message> connection);
}
