package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface RequestMessageHandler extends MessageHandler {

    void handleMessage(RequestMessage msg, MessageConnection<ProtocolMessage> connection);
}
