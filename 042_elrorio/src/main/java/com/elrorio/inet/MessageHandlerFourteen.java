package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerFourteen extends MessageHandler2 {

    public void handle(EntryArrayMessage message, MessageConnection<Message2> connection);
}
