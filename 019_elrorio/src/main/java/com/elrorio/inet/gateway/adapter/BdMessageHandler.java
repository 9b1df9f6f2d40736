package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface BdMessageHandler extends MessageHandler {

    void handle(BdRequest request, MessageConnection<Message> connection);
}
