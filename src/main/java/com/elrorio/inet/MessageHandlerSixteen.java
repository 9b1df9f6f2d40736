package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerSixteen extends MessageHandler2 {

    public void handle(NameMessage message, MessageConnection<Message2> connection);
}
