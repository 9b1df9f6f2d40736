package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface AuthHandler extends MessageHandler {
    void handle(AuthMessage msg, MessageConnection<ProtocolMessage> connection);
}
