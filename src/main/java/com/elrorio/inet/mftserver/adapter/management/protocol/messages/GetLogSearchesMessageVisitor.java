package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetLogSearchesMessageVisitor extends MessageHandler {

    void visit(GetLogSearchesMessage message, MessageConnection<Message> connection);
}
