package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface TransferHandler extends MessageHandler {

    /**
     * Handles a message received on the connection.
     *
     * @param msg  message.
     * @param conn connection.
     */
    void handle(TransferMessage msg, AsyncMessageConnection<Message> conn);
}
