package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetLogSearchResultMessageVisitor extends MessageHandler {

    void visit(GetLogSearchResultMessage message, MessageConnection<Message> connection);
}
