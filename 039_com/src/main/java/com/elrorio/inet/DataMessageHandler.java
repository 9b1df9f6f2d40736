package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Required methods for handling received data messages.
 */
public interface DataMessageHandler extends MessageHandler {

    /**
     * Process the specified data message.
     *
     * @param message The received data message.
     * @param connection The connection from which the message was
     *                   received.
     */
    void handle(DataMessage message, MessageConnection<ProtocolMessage> connection);

}
