package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerTwentyTwo extends MessageHandler2 {

    public void handle(PairMessage message, MessageConnection<Message2> connection);
}
