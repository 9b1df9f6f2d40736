package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface MessageHandlerSeventeen extends MessageHandler2 {

    public void handle(BlobMessage message, MessageConnection<Message2> connection);
}
