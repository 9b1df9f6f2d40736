package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Implemented by types that can handle messages of type '6'.
 */
public interface MessageHandler06 extends MessageHandlerBase {

    /**
     * <p>
     * Accepts type 6 messages and handles them.
     * </p>
     *
     * @param message the type 6 message to handle
     * @param connection the connection on which the message arrived
     */
    void handle(Message06 message, MessageConnection<ProtocolMessage> connection);

}
