package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Implemented by types that can handle messages of type '8'.
 */
public interface MessageHandler08 extends MessageHandlerBase {

    /**
     * <p>
     * Accepts type 8 messages and handles them.
     * </p>
     *
     * @param message the type 8 message to handle
     * @param connection the connection on which the message arrived
     */
    void handle(Message08 message, MessageConnection<ProtocolMessage> connection);

}
