package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface RemoveReverseProxyMessageVisitor extends MessageHandler {
    void visit(RemoveReverseProxyMessage message, MessageConnection<Message> connection);
}
