package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerSeven extends MessageHandler2 {

    public void handle(HandledMessageSeven message, MessageConnection<Message2> connection);
}
