package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetRemoteTriggerServiceConfigurationMessageVisitor extends MessageHandler {
    void visit(GetRemoteTriggerServiceConfigurationMessage message, MessageConnection<Message> connection);
}
