package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetSyslogServiceConfigurationMessageVisitor extends MessageHandler {
    void visit(GetSyslogServiceConfigurationMessage message, MessageConnection<Message> connection);
}
