package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface ReverseProxyMessageVisitor extends MessageHandler {
    void visit(ReverseProxyMessage message, MessageConnection<Message> connection);
}
