package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface StatusHandler extends MessageHandler {
    void handle(StatusMessage msg, MessageConnection<ProtocolMessage> connection);
}
