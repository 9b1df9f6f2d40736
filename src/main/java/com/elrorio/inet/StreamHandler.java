package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface StreamHandler extends MessageHandler {

    /**
     * Handles a message received on the connection.
     *
     * @param msg  message.
     * @param conn connection.
     */
    void handle(SecondaryMessage msg, AsyncMessageConnection<Message> conn);
}
