package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

/**
 * Implemented by types that can handle messages of type '12'.
 */
public interface MessageHandler12 extends MessageHandlerBase {

    /**
     * <p>
     * Accepts type 12 messages and handles them.
     * </p>
     *
     * @param message the type 12 message to handle
     * @param connection the connection on which the message arrived
     */
    void handle(Message12 message, MessageConnection<ProtocolMessage> connection);

}
