package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface DataMessageHandler extends MessageHandler {

    void handle(LoginRequest request, MessageConnection<ProtocolMessage> connection);
}
