package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerThirteen extends MessageHandler2 {

    public void handle(TextInfoMessage message, MessageConnection<Message2> connection);
}
