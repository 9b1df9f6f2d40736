package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface EventHandler extends MessageHandler {
    void handle(CommandMessage msg, MessageConnection<ProtocolMessage> connection);
}
