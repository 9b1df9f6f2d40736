package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerNine extends MessageHandler2 {

    public void handle(ChunkMessage message, MessageConnection<Message2> connection);
}
