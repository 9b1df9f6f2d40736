package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerNineteen extends MessageHandler2 {

    public void handle(RawMessage message, MessageConnection<Message2> connection);
}
