package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface CloseMessageHandler extends MessageHandler {
    void handle(EmptyMessage message, MessageConnection<Message> connection);
}
