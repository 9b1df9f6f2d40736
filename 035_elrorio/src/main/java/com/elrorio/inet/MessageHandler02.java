package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Implemented by types that can handle messages of type '2'.
 */
public interface MessageHandler02 extends MessageHandlerBase {

    /**
     * <p>
     * Accepts type 2 messages and handles them.
     * </p>
     *
     * @param message the type 2 message to handle
     * @param connection the connection on which the message arrived
     */
    void handle(Message02 message, MessageConnection<ProtocolMessage> connection);

}
