package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetBannedFilesServiceConfigurationMessageVisitor extends MessageHandler {

    void visit(GetBannedFilesServiceConfigurationMessage message, MessageConnection<Message> connection);
}
