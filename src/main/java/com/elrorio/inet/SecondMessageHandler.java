package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * A listener that handles received {@link ResponseMessage} messages.
 */
public interface SecondMessageHandler extends MessageListener {

    /**
     * Handles a received message.
     *
     * @param message received message
     * @param connection connection that received message
     */
    void handle(ResponseMessage message, MessageConnection<ProtocolMessage> connection);

}
