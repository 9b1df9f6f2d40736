package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerThree extends MessageHandler2 {

    public void handle(HandledMessageThree message, MessageConnection<Message2> connection);
}
