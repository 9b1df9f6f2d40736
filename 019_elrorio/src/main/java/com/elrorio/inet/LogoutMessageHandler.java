package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface LogoutMessageHandler extends MessageHandler {

    void handle(LogoutRequest request, MessageConnection<ProtocolMessage> connection);
}
