package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Implemented by types that can handle messages of type '13'.
 */
public interface MessageHandler13 extends MessageHandlerBase {

    /**
     * <p>
     * Accepts type 13 messages and handles them.
     * </p>
     *
     * @param message the type 13 message to handle
     * @param connection the connection on which the message arrived
     */
    void handle(Message13 message, MessageConnection<ProtocolMessage> connection);

}
