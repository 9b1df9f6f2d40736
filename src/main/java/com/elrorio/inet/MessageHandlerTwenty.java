package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerTwenty extends MessageHandler2 {

    public void handle(StatusMessage2 message, MessageConnection<Message2> connection);
}
