package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface RemoveWebThemeMessageVisitor extends MessageHandler {
    void visit(RemoveWebThemeMessage message, MessageConnection<Message> connection);
}
