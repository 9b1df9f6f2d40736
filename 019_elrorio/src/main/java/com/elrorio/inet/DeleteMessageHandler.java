package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface DeleteMessageHandler extends MessageHandler {

    void handle(DeleteRequest request, MessageConnection<ProtocolMessage> connection);
}
