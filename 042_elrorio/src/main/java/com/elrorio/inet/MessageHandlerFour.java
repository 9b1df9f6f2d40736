package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerFour extends MessageHandler2 {

    public void handle(HandledMessageFour message, MessageConnection<Message2> connection);
}
