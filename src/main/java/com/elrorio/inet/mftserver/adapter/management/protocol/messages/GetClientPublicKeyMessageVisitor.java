package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface GetClientPublicKeyMessageVisitor extends MessageHandler {

    void visit(GetClientPublicKeyMessage message, MessageConnection<Message> connection);
}
