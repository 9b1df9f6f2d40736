package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Implemented by types that can handle messages of type '10'.
 */
public interface MessageHandler10 extends MessageHandlerBase {

    /**
     * <p>
     * Accepts type 10 messages and handles them.
     * </p>
     *
     * @param message the type 10 message to handle
     * @param connection the connection on which the message arrived
     */
    void handle(Message10 message, MessageConnection<ProtocolMessage> connection);

}
