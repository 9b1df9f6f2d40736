package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerTwo extends MessageHandler2 {

    public void handle(HandledMessageTwo message, MessageConnection<Message2> connection);
}
