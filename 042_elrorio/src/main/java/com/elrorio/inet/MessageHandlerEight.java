package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerEight extends MessageHandler2 {

    public void handle(HandledMessageEight message, MessageConnection<Message2> connection);
}
