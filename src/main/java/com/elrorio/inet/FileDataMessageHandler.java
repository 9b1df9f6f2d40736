package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Handler for FILE DATA messages received on a connection.
 */
public interface FileDataMessageHandler extends MessageHandler {

    /**
     * Handles FILE DATA message.
     *
     * @param message FileDataMessage to handle.
     * @param connection Connection the message was received on.
     */
    public void handle(FileDataMessage message, MessageConnection<Message> connection);

}
