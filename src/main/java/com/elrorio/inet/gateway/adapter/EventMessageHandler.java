package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface EventMessageHandler extends MessageHandler {
    void handle(TextPairMessage2 message, MessageConnection<Message> connection);
}
