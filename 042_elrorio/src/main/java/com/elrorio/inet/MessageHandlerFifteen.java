package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerFifteen extends MessageHandler2 {

    public void handle(TypedTextMessage message, MessageConnection<Message2> connection);
}
