package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface EventHandler extends MessageHandler {
	void handle(EventMessage message, AsyncMessageConnection<Message> connection);

    /**
     * Handles a message received on the connection.
     *
     * @param msg  message.
     * @param conn connection.
     */
    void handle(ExtendedMessage msg, AsyncMessageConnection<Message> conn);
}
