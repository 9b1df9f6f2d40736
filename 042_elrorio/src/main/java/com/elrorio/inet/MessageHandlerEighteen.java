package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerEighteen extends MessageHandler2 {

    public void handle(LabelMessage2 message, MessageConnection<Message2> connection);
}
