package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Implemented by types that can handle messages of type '4'.
 */
public interface MessageHandler04 extends MessageHandlerBase {

    /**
     * <p>
     * Accepts type 4 messages and handles them.
     * </p>
     *
     * @param message the type 4 message to handle
     * @param connection the connection on which the message arrived
     */
    void handle(Message04 message, MessageConnection<ProtocolMessage> connection);

}
