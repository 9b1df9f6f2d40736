package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface StringListMessageVisitor extends MessageHandler {
    void visit(StringListMessage message, MessageConnection<Message> connection);
}
