package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface BcMessageHandler extends MessageHandler {

    void handle(BcRequest request, MessageConnection<Message> connection);
}
