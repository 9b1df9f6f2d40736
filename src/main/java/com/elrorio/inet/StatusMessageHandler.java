package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface StatusMessageHandler extends MessageHandler {

    void handle(StatusRequest request, MessageConnection<ProtocolMessage> connection);
}
