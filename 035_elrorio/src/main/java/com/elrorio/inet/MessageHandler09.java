package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Implemented by types that can handle messages of type '9'.
 */
public interface MessageHandler09 extends MessageHandlerBase {

    /**
     * <p>
     * Accepts type 9 messages and handles them.
     * </p>
     *
     * @param message the type 9 message to handle
     * @param connection the connection on which the message arrived
     */
    void handle(Message09 message, MessageConnection<ProtocolMessage> connection);

}
