package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface BfMessageHandler extends MessageHandler {

    void handle(BfRequest request, MessageConnection<Message> connection);
}
