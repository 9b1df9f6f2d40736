package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetPgpSecretKeyMessageVisitor extends MessageHandler {
    void visit(GetPgpSecretKeyMessage message, MessageConnection<Message> connection);
}
