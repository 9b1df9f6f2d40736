package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetKeyUsageMessageVisitor extends MessageHandler {

    void visit(GetKeyUsageMessage message, MessageConnection<Message> connection);
}
