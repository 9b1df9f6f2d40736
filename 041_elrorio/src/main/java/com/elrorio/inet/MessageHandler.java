package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageCodecConnection;

public interface MessageHandler {
    void handleRequest(ConnectionAcceptor acceptor, MessageCodecConnection<AbstractMessageHandler> connection, Message2 request, Message2 response);

    void handleMessage(AbstractMessageHandler message);

    void run();
}
