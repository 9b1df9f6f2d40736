package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface CloseHandler extends MessageHandler {
    void handle(CloseMessage msg, MessageConnection<ProtocolMessage> connection);
}
