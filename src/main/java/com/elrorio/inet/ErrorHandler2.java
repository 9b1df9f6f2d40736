package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ErrorHandler2 extends MessageHandler {
    void handle(LongMessage msg, MessageConnection<ProtocolMessage> connection);
}
