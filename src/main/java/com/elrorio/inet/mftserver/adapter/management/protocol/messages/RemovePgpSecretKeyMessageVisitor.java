package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface RemovePgpSecretKeyMessageVisitor extends MessageHandler {
    void visit(RemovePgpSecretKeyMessage message, MessageConnection<Message> connection);
}
