package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface DataHandler extends MessageHandler {
    void handle(DataMessage msg, MessageConnection<ProtocolMessage> connection);
}
