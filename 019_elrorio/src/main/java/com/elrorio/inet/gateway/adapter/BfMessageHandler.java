package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface BfMessageHandler extends GatewayHandler {

    void handle(BfRequest request, MessageConnection<Message> connection);
}
