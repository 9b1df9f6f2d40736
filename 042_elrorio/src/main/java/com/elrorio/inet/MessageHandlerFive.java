package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerFive extends MessageHandler2 {

    public void handle(HandledMessageFive message, MessageConnection<Message2> connection);
}
