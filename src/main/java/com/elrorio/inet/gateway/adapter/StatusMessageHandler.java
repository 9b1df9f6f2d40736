package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface StatusMessageHandler extends MessageHandler {
    void handle(TextMessage message, MessageConnection<Message> connection);
}
