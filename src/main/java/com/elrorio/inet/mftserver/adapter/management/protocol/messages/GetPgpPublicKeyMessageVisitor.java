package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetPgpPublicKeyMessageVisitor extends MessageHandler {
    void visit(GetPgpPublicKeyMessage message, MessageConnection<Message> connection);
}
