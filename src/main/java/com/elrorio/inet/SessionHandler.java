package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface SessionHandler extends MessageHandler {

    /**
     * Handles a message received on the connection.
     *
     * @param msg  message.
     * @param conn connection.
     */
    void handle(SessionMessage msg, AsyncMessageConnection<Message> conn);
}
