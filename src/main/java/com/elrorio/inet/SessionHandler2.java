package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface SessionHandler2 extends MessageHandler {
    void handle(SessionMessage msg, MessageConnection<ProtocolMessage> connection);
}
