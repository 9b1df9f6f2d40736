package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface BgMessageHandler extends MessageHandler {

    void handle(BgRequest request, MessageConnection<Message> connection);
}
