package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Implemented by types that can handle messages of type '1'.
 */
public interface MessageHandler01 extends MessageHandlerBase {

    /**
     * <p>
     * Accepts type 1 messages and handles them.
     * </p>
     *
     * @param message the type 1 message to handle
     * @param connection the connection on which the message arrived
     */
    void handle(Message01 message, MessageConnection<ProtocolMessage> connection);

}
