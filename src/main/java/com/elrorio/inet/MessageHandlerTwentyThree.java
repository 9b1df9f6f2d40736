package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerTwentyThree extends MessageHandler2 {

    public void handle(ReasonMessage message, MessageConnection<Message2> connection);
}
