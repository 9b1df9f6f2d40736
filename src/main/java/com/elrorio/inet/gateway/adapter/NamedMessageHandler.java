package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface NamedMessageHandler extends MessageHandler {
    void handle(NamedMessage message, MessageConnection<Message> connection);
}
