package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface BhMessageHandler extends MessageHandler {

    void handle(BhRequest request, MessageConnection<Message> connection);
}
