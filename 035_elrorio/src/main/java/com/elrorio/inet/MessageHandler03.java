package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Implemented by types that can handle messages of type '3'.
 */
public interface MessageHandler03 extends MessageHandlerBase {

    /**
     * <p>
     * Accepts type 3 messages and handles them.
     * </p>
     *
     * @param message the type 3 message to handle
     * @param connection the connection on which the message arrived
     */
    void handle(Message03 message, MessageConnection<ProtocolMessage> connection);

}
