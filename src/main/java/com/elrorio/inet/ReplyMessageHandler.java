package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Required methods for handling received reply messages.
 */
public interface ReplyMessageHandler extends MessageHandler {

    /**
     * Process the specified reply message.
     *
     * @param message The received reply message.
     * @param connection The connection from which the message was
     *                   received.
     */
    void handle(ReplyMessage message, MessageConnection<ProtocolMessage> connection);

}
