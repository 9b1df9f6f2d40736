package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface ChannelMessageHandler extends MessageHandler {

    /**
     * Handles a message received on the connection.
     *
     * @param msg  message.
     * @param conn connection.
     */
    void handle(HostPortMessage msg, AsyncMessageConnection<Message> conn);
}
