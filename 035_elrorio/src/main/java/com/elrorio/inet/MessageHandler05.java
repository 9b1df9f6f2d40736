package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Implemented by types that can handle messages of type '5'.
 */
public interface MessageHandler05 extends MessageHandlerBase {

    /**
     * <p>
     * Accepts type 5 messages and handles them.
     * </p>
     *
     * @param message the type 5 message to handle
     * @param connection the connection on which the message arrived
     */
    void handle(Message05 message, MessageConnection<ProtocolMessage> connection);

}
