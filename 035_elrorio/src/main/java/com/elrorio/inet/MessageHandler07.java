package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Implemented by types that can handle messages of type '7'.
 */
public interface MessageHandler07 extends MessageHandlerBase {

    /**
     * <p>
     * Accepts type 7 messages and handles them.
     * </p>
     *
     * @param message the type 7 message to handle
     * @param connection the connection on which the message arrived
     */
    void handle(Message07 message, MessageConnection<ProtocolMessage> connection);

}
