package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface DisableAccountMessageVisitor extends MessageHandler {

    void visit(DisableAccountMessage message, MessageConnection<Message> connection);
}
