package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface DataMessageHandler extends MessageHandler {

    void handleMessage(DataMessage msg, MessageConnection<ProtocolMessage> connection);
}
