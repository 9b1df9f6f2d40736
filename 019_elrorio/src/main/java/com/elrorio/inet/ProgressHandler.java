package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ProgressHandler extends MessageHandler {
    void handle(ProgressMessage msg, MessageConnection<ProtocolMessage> connection);
}
