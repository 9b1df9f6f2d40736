package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface SetAdHocTransfersMessageVisitor extends MessageHandler {
    void visit(SetAdHocTransfersMessage message, MessageConnection<Message> connection);
}
