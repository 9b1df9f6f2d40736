package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface TransferHandler extends MessageHandler {
    void handle(TransferMessage msg, MessageConnection<ProtocolMessage> connection);
}
