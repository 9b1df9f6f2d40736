package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Implemented by types that can handle messages of type '11'.
 */
public interface MessageHandler11 extends MessageHandlerBase {

    /**
     * <p>
     * Accepts type 11 messages and handles them.
     * </p>
     *
     * @param message the type 11 message to handle
     * @param connection the connection on which the message arrived
     */
    void handle(Message11 message, MessageConnection<ProtocolMessage> connection);

}
