package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerSix extends MessageHandler2 {

    public void handle(HandledMessageSix message, MessageConnection<Message2> connection);
}
