package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public interface AccessRulesHandler extends MessageHandler {
    void handle(AccessRulesMessage message, MessageConnection<Message> connection);
}
