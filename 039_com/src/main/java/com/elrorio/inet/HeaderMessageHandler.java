package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Required methods for handling received header messages.
 */
public interface HeaderMessageHandler extends MessageHandler {

    /**
     * Process the specified header message.
     *
     * @param message The received header message.
     * @param connection The connection from which the message was
     *                   received.
     */
    void handle(HeaderMessage message, MessageConnection<ProtocolMessage> connection);

}
