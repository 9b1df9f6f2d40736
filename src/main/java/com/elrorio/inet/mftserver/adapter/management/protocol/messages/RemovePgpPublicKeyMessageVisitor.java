package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface RemovePgpPublicKeyMessageVisitor extends MessageHandler {
    void visit(RemovePgpPublicKeyMessage message, MessageConnection<Message> connection);
}
