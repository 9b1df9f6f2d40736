package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public interface BdMessageHandler extends GatewayHandler {

    void handle(BdRequest request, MessageConnection<Message> connection);
}
