package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface CommandMessageHandler extends MessageHandler {
    void handle(CommandMessage message, MessageConnection<Message> connection);
}
