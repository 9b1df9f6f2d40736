package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface DataMessageHandler extends MessageHandler {
    void handle(CodedTextMessage message, MessageConnection<Message> connection);
}
