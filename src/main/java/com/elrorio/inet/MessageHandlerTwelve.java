package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerTwelve extends MessageHandler2 {

    public void handle(TextMessage message, MessageConnection<Message2> connection);
}
