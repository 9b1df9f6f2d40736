package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * A listener that handles received {@link RequestMessage} messages.
 */

public interface FirstMessageHandler extends MessageListener {

    /**
     * Handles a received message.
     *
     * @param message received message
     * @param connection connection that received message
     */
    void handle(RequestMessage message, MessageConnection<ProtocolMessage> connection);

}
