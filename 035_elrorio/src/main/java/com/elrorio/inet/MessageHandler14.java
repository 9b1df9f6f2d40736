package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Implemented by types that can handle messages of type '14'.
 */
public interface MessageHandler14 extends MessageHandlerBase {

    /**
     * <p>
     * Accepts type 14 messages and handles them.
     * </p>
     *
     * @param message the type 14 message to handle
     * @param connection the connection on which the message arrived
     */
    void handle(Message14 message, MessageConnection<ProtocolMessage> connection);

}
