package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetHostPublicKeyMessageVisitor extends MessageHandler {

    void visit(GetHostPublicKeyMessage message, MessageConnection<Message> connection);
}
