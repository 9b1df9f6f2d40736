package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerTen extends MessageHandler2 {

    public void handle(ChunkAckMessage message, MessageConnection<Message2> connection);
}
