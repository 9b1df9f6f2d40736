package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface PingHandler extends MessageHandler {
    void handle(PingMessage msg, MessageConnection<ProtocolMessage> connection);
}
