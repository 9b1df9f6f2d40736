package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerOne extends MessageHandler2 {

    public void handle(HandledMessageOne message, MessageConnection<Message2> connection);
}
