package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface ListMessageHandler extends MessageHandler {

    void handle(ListRequest request, MessageConnection<ProtocolMessage> connection);
}
