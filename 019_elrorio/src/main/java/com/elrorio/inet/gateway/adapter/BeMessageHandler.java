package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface BeMessageHandler extends MessageHandler {

    void handle(BeRequest request, MessageConnection<Message> connection);
}
