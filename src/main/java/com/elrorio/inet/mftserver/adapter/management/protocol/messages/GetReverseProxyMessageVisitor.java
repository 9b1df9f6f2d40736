package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetReverseProxyMessageVisitor extends MessageHandler {
    void visit(GetReverseProxyMessage message, MessageConnection<Message> connection);
}
