package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Handler for ACK messages received on a connection.
 */
public interface AckMessageHandler extends MessageHandler {

    /**
     * Handles ACK message.
     *
     * @param message AckMessage to handle.
     * @param connection Connection the message was received on.
     */
    public void handle(AckMessage message, MessageConnection<Message> connection);

}
