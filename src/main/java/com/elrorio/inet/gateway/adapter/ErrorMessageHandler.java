package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface ErrorMessageHandler extends MessageHandler {
    void handle(DualAddressMessage message, MessageConnection<Message> connection);
}
