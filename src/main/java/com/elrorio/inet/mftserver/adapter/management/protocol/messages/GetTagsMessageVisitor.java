package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetTagsMessageVisitor extends MessageHandler {
    void visit(GetTagsMessage message, MessageConnection<Message> connection);
}
